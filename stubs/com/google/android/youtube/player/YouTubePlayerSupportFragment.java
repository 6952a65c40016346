// Stand-in for the YouTube Android player library (video service and its renderer, not served by
// any registry): a plain fragment whose view shows the id of the video loaded into it. There is no
// video service here; initialize() reports success with a player that plays nothing but keeps its
// state (loaded video, position, playing or paused) and calls the app's listeners on each change.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private TextView mVideoView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mVideoView = new TextView(inflater.getContext());
        mVideoView.setGravity(Gravity.CENTER);
        return mVideoView;
    }

    /**
     * This succeeds at once, on the calling thread, ignoring the key; the real provider answers
     * later and can fail.
     */
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new StandInPlayer(), false);
    }

    private class StandInPlayer implements YouTubePlayer {
        private YouTubePlayer.PlayerStyle mStyle = YouTubePlayer.PlayerStyle.DEFAULT;
        private YouTubePlayer.PlayerStateChangeListener mStateListener;
        private YouTubePlayer.PlaybackEventListener mPlaybackListener;
        private String mVideoId;
        private int mPositionMillis;
        private boolean mPlaying;
        private boolean mReleased;

        private void checkNotReleased() {
            if (mReleased) {
                throw new IllegalStateException("This YouTubePlayer has been released");
            }
        }

        /**
         * The style is stored but changes nothing.
         */
        @Override
        public void setPlayerStyle(YouTubePlayer.PlayerStyle style) {
            checkNotReleased();
            mStyle = style;
        }

        @Override
        public void loadVideo(String videoId, int timeMillis) {
            checkNotReleased();
            mVideoId = videoId;
            mPositionMillis = timeMillis;
            mPlaying = false;
            if (mVideoView != null) {
                mVideoView.setText(videoId);
            }
            if (mStateListener != null) {
                mStateListener.onLoading();
                mStateListener.onLoaded(videoId);
            }
            // A loaded video starts playing.
            play();
        }

        /**
         * The position stays where loadVideo set it, even while playing.
         */
        @Override
        public int getCurrentTimeMillis() {
            checkNotReleased();
            return mPositionMillis;
        }

        @Override
        public void play() {
            checkNotReleased();
            if (mVideoId == null || mPlaying) {
                return;
            }
            mPlaying = true;
            if (mPlaybackListener != null) {
                mPlaybackListener.onPlaying();
            }
        }

        @Override
        public void pause() {
            checkNotReleased();
            if (!mPlaying) {
                return;
            }
            mPlaying = false;
            if (mPlaybackListener != null) {
                mPlaybackListener.onPaused();
            }
        }

        @Override
        public void release() {
            mReleased = true;
            mPlaying = false;
        }

        @Override
        public void setPlayerStateChangeListener(YouTubePlayer.PlayerStateChangeListener listener) {
            checkNotReleased();
            mStateListener = listener;
        }

        @Override
        public void setPlaybackEventListener(YouTubePlayer.PlaybackEventListener listener) {
            checkNotReleased();
            mPlaybackListener = listener;
        }
    }
}
