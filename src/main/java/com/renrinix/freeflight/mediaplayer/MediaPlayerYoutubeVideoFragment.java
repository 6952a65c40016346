package com.renrinix.freeflight.mediaplayer;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.renrinix.freeflight.R;

/**
 * Page of the media player playing a video shared on YouTube (a media of the account that is not on
 * the phone), in the YouTube player.
 */
public class MediaPlayerYoutubeVideoFragment extends MediaPlayerFragment
{
    @Nullable
    private YouTubePlayer mYouTubePlayer;

    @NonNull
    private final YouTubePlayer.OnInitializedListener mOnInitializedListener = new YouTubePlayer.OnInitializedListener()
    {
        @Override
        public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored)
        {
            mYouTubePlayer = youTubePlayer;
            String videoId = getVideoId(mMediaInfos.url);
            // A restored player keeps its own video and position, so only a fresh one loads, from
            // 0 ms. A link of neither form leaves the player empty.
            if (!wasRestored && videoId != null)
            {
                youTubePlayer.loadVideo(videoId, 0);
            }
        }

        @Override
        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result)
        {
            mYouTubePlayer = null;
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.mediaplayer_youtube_fragment, container, false);

        // A recreated view finds the restored player already there. Adding another would stack a
        // second one.
        if (getChildFragmentManager().findFragmentById(R.id.layout_mediaplayer_youtube) == null)
        {
            getChildFragmentManager().beginTransaction().add(R.id.layout_mediaplayer_youtube, new YouTubePlayerSupportFragment()).commit();
        }

        return rootView;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The player is set up once its fragment has its view.
        if (mYouTubePlayer == null)
        {
            YouTubePlayerSupportFragment playerFragment = (YouTubePlayerSupportFragment) getChildFragmentManager().findFragmentById(R.id.layout_mediaplayer_youtube);
            // The add is committed asynchronously, so right after onCreateView the fragment may
            // not be found yet. Setup then waits for the next onStart.
            if (playerFragment != null)
            {
                playerFragment.initialize(getString(R.string.youtube_api_key), mOnInitializedListener);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // A page swiped away stops playing.
        if (!isVisibleToUser && mYouTubePlayer != null)
        {
            mYouTubePlayer.pause();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (mYouTubePlayer != null)
        {
            mYouTubePlayer.pause();
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (mYouTubePlayer != null)
        {
            // The next onStart sets up a new player, since the field is null again.
            mYouTubePlayer.release();
            mYouTubePlayer = null;
        }
    }

    /**
     * The id of the video a YouTube link points to (youtu.be/ID or youtube.com/watch?v=ID).
     */
    @Nullable
    private static String getVideoId(@NonNull String url)
    {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String videoId = null;
        if (host != null)
        {
            if (host.endsWith("youtu.be"))
            {
                videoId = uri.getLastPathSegment();
            }
            else if (host.endsWith("youtube.com"))
            {
                videoId = uri.getQueryParameter("v");
            }
        }
        return videoId;
    }
}
