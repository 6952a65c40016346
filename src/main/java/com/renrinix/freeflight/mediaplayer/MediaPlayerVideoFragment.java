package com.renrinix.freeflight.mediaplayer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.renrinix.freeflight.R;

/**
 * Page of the media player playing a video stored on the phone, with the platform's play, pause
 * and seek controls.
 */
public class MediaPlayerVideoFragment extends MediaPlayerFragment
{
    private VideoView mVideoView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.mediaplayer_video_fragment, container, false);

        mVideoView = (VideoView) rootView.findViewById(R.id.video_mediaplayer_video);
        MediaController mediaController = new MediaController(getContext());
        mediaController.setAnchorView(mVideoView);
        mVideoView.setMediaController(mediaController);
        // Nothing here starts playback; the user starts it from the controls.
        mVideoView.setVideoPath(mMediaInfos.url);

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // A page swiped away stops playing.
        if (!isVisibleToUser && mVideoView != null)
        {
            mVideoView.pause();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Leaving the screen pauses playback; the view keeps the position.
        mVideoView.pause();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The field is cleared so that a later visibility change skips the view.
        mVideoView.stopPlayback();
        mVideoView = null;
    }
}
