/*
 * Shows a full-screen, semi-transparent overlay that loops a video from the app assets and has one
 * button that reports agreement to the listener given to the constructor. The constructor creates
 * the MediaPlayer and prepares it asynchronously. The VideoView's surface callback hands its
 * holder to that player once the surface exists, and the prepared listener starts playback. A flag
 * in private SharedPreferences records whether the tutorial was shown: shouldDisplayTuto reads it
 * without an instance and markTutoDisplayed writes it. destroy stops playback, detaches the
 * surface callback and releases the player.
 */
package com.renrinix.freeflight.piloting.ui.followme;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.util.ui.FontUtils;

import java.io.IOException;

public class FollowMeLockTutoView extends LinearLayout
{
    private static final String SHARED_PREFERENCES_NAME = "FollowMeLockTutoView";
    /**
     * Only the presence of this key is checked; its stored value is never read.
     */
    private static final String SHARED_PREFERENCES_TUTO_DISPLAYED_KEY = SHARED_PREFERENCES_NAME + ".tutoDisplayed";

    @NonNull
    private final VideoView mVideoView;
    @NonNull
    private final MediaPlayer mMediaPlayer;
    @NonNull
    private final MediaPlayer.OnPreparedListener mVideoPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(@NonNull final MediaPlayer mediaPlayer)
        {
            mediaPlayer.start();
        }
    };
    @NonNull
    private final SurfaceHolder.Callback mVideoViewHolderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(@NonNull final SurfaceHolder surfaceHolder)
        {
            mMediaPlayer.setDisplay(surfaceHolder);
        }

        @Override
        public void surfaceChanged(@NonNull final SurfaceHolder surfaceHolder, final int format, final int width, final int height) {}

        @Override
        public void surfaceDestroyed(@NonNull final SurfaceHolder surfaceHolder) {}
    };

    public FollowMeLockTutoView(@NonNull final Context context, @NonNull final FollowMeLockTutoListener listener)
    {
        super(context);

        initViewParams(context);
        // Layout params and padding are set before inflation, and the inflated children are
        // attached to this view, which is why findViewById below can find them.
        inflate(context, R.layout.follow_me_lock_tuto_layout, this);

        final Button gotItButton = (Button) findViewById(R.id.button_follow_me_lock_tuto_got_it);
        gotItButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(@NonNull final View v)
            {
                listener.onFollowMeLockTutoAgreed();
            }
        });

        mMediaPlayer = new MediaPlayer();
        mVideoView = (VideoView) findViewById(R.id.video_view_follow_me_lock_tuto);
        // The player is created first because surfaceCreated in this callback uses mMediaPlayer.
        mVideoView.getHolder().addCallback(mVideoViewHolderCallback);
        // Places the video surface above the window so it is not hidden behind the
        // semi-transparent background of this overlay.
        mVideoView.setZOrderOnTop(true);
        initVideoPlayer(context);

        FontUtils.applyFont(context, this);
    }

    private void initViewParams(@NonNull final Context context)
    {
        setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        ));

        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);

        final int padding = context.getResources().getDimensionPixelSize(R.dimen.follow_me_tuto_margin);
        setPadding(padding, padding, padding, padding);

        setBackgroundResource(R.color.transparent_black);
    }

    private void initVideoPlayer(@NonNull final Context context)
    {
        try
        {
            // An IOException from opening the asset or setting the data source is only printed;
            // the view is still built, but the video never plays.
            final AssetFileDescriptor afd = context.getAssets().openFd("followme_angle_lock.mp4");
            mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());

            mMediaPlayer.setLooping(true);
            mMediaPlayer.setOnPreparedListener(mVideoPreparedListener);
            // Returns at once; playback begins later in mVideoPreparedListener.
            mMediaPlayer.prepareAsync();
        }
        catch (final IOException e)
        {
            e.printStackTrace();
        }
    }

    public void destroy()
    {
        // stop is called only while playing; release always follows and frees the native player,
        // so this view cannot play again after destroy.
        if (mMediaPlayer.isPlaying())
        {
            mMediaPlayer.stop();
        }

        mVideoView.getHolder().removeCallback(mVideoViewHolderCallback);

        mMediaPlayer.release();
    }

    public static boolean shouldDisplayTuto(@NonNull final Context context)
    {
        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Returns true until markTutoDisplayed has stored the key.
        return !preferences.contains(SHARED_PREFERENCES_TUTO_DISPLAYED_KEY);
    }

    public void markTutoDisplayed()
    {
        final SharedPreferences preferences = getContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Writes the key only once; apply saves in the background without blocking the caller.
        if (!preferences.contains(SHARED_PREFERENCES_TUTO_DISPLAYED_KEY))
        {
            final SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(SHARED_PREFERENCES_TUTO_DISPLAYED_KEY, true);
            editor.apply();
        }
    }

    //region FollowMeLockTutoListener interface
    public interface FollowMeLockTutoListener
    {
        /**
         * Called on the got-it button click; the view itself does not hide or mark itself
         * displayed at that point.
         */
        void onFollowMeLockTutoAgreed();
    }
    //endregion FollowMeLockTutoListener interface
}
