/*
 * Plays a composed preview of the flight on a GL surface after a flight analysis has run with the
 * current parameters. onResume starts the analysis, or requests storage permission if it is
 * missing. When the analysis finishes or fails, the callback hides the loader, sizes the seek bar
 * to the target duration and seeks to a start position. From then on the play, pause and seek
 * controls drive mFlightDirectorManager's preview calls. Progress reports come through
 * mUpdateListener and are copied to the seek bar and an mm:ss label on the UI thread. During
 * playback, a tap on the surface shows the controls and visibilityHandler hides them again after a
 * delay.
 */
package com.renrinix.freeflight.flightdirector.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dranoto.dsg.mmap.api.videoeditor.OnProgressUpdateListener;
import com.dranoto.mvdronecomposer.MVDroneComposer;
import com.dranoto.mvdronecomposer.MVFlightAnalyserCallBack;
import com.dranoto.studio.view.MmsaGLSurfaceView;
import com.renrinix.freeflight.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class PreviewFragment extends AFlightDirectorFragment {

    private static final String TAG = PreviewFragment.class.getSimpleName();

    /**
     * Milliseconds the controls stay visible after play or a surface tap before hideControls runs.
     */
    private static final long HIDE_CONTROL_DELAY = 3000;
    /**
     * Position in milliseconds passed to seekTo once the analysis completes or fails.
     */
    private static final long STARTING_TIME_MS = 1000;

    @NonNull
    private MmsaGLSurfaceView mSurfaceView;

    @NonNull
    private ImageButton mPlayButton;

    @NonNull
    private ImageButton mPauseButton;

    @NonNull
    private View mLoaderView;

    @NonNull
    private View mProgressView;

    @NonNull
    private TextView mProgressTimeView;

    @NonNull
    private SeekBar mProgressSeekbarView;

    @Nullable
    private OnDataProcessingListener mOnDataProcessingListener;

    @Nullable
    private PlaybackListener mPlaybackListener;

    /**
     * Formats elapsed milliseconds as minutes and seconds; with UTC, 75000 ms prints 01:15
     * whatever the device time zone is. mm is minute-of-hour, so a full hour wraps back to 00:00.
     */
    private static final SimpleDateFormat TIMER_DATE_FORMAT =
            new SimpleDateFormat("mm:ss");

    static {
        TIMER_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * One progress callback is shared by the start, resume and seek calls so every playback path
     * updates the same views.
     */
    private OnProgressUpdateListener mUpdateListener = new OnProgressUpdateListener() {
        @Override
        public void onProgressUpdate(int cmd, float progress) {
            // cmd separates a progress tick from the end of playback; all other statuses are
            // ignored.
            switch (cmd) {
                case MVDroneComposer.STATUS_PROGRESSING: // playback progress
                    updateProgress(progress);
                    break;
                case MVDroneComposer.STATUS_SUCCESS: // playback reached the end
                    final Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Putting the seek bar back to 0 makes the next play go through
                                // startPreview instead of resuming at the end.
                                mProgressSeekbarView.setProgress(0);
                                pausePreview();
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only the end of a drag acts: playback is paused and then resumed at the released position,
     * which is in milliseconds because the seek bar's max is the target duration.
     */
    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mFlightDirectorManager.pausePreview();
            mFlightDirectorManager.resumePreview(seekBar.getProgress(), mSurfaceView, mUpdateListener);
        }
    };

    /**
     * Posts hide tasks on the looper of the thread that built the fragment; showControls and
     * hideControls clear every task still pending on it.
     */
    @NonNull
    protected Handler visibilityHandler = new Handler();

    /**
     * True from startPreview until pausePreview; it controls whether surface taps show the
     * controls and whether hideControls hides anything.
     */
    private boolean isPlaying = false;

    public PreviewFragment() {
    }

    @NonNull
    public static PreviewFragment newInstance() {
        return new PreviewFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_preview, container, false);

        mSurfaceView = (MmsaGLSurfaceView) view.findViewById(R.id.preview_player_surface);
        mPlayButton = (ImageButton) view.findViewById(R.id.preview_play_button);
        mPauseButton = (ImageButton) view.findViewById(R.id.preview_pause_button);
        mLoaderView = view.findViewById(R.id.preview_loader_layout);
        mProgressView = view.findViewById(R.id.preview_progress);
        mProgressTimeView = (TextView) view.findViewById(R.id.preview_progress_time);
        mProgressSeekbarView = (SeekBar) view.findViewById(R.id.preview_progress_seekbar);

        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPreview();
            }
        });

        mPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausePreview();
            }
        });

        mProgressSeekbarView.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

        mSurfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps reveal controls only during playback; when paused, the play button is
                // already visible.
                if (isPlaying) {
                    showControls();
                    hideControlsDelayed();
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without read permission, read and write access are requested and the analysis does not
        // start here; a later onResume with permission granted starts it.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission
                    .READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        } else {
            // Permission already granted: start the flight analysis
            mSurfaceView.setBackground(null);
            // Puts the controls into the paused state before the analysis begins.
            pausePreview();
            startAnalysis();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a running analysis as well as playback, so the next onResume starts a new
        // analysis.
        mFlightDirectorManager.stopFlightAnalyser();
        pausePreview();
    }

    @Override
    @StringRes
    public int getTitleRes() {
        return R.string.flight_director_preview_title;
    }

    private void startAnalysis() {

        // The loader replaces the play button until the analyser reports an error or completion.
        mLoaderView.setVisibility(View.VISIBLE);
        mPlayButton.setVisibility(View.GONE);

        // Each callback posts its UI work with runOnUiThread and skips that work when
        // getActivity() is null.
        final MVFlightAnalyserCallBack callback = new MVFlightAnalyserCallBack() {
            @Override
            public void onStart() {
                Log.d(TAG, "Flight Analysis started");
                final Activity activity = getActivity();
                if (mOnDataProcessingListener != null && activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mOnDataProcessingListener.onStart();
                        }
                    });
                }
            }

            @Override
            public void onError(final int code) {
                Log.d(TAG, "Flight Analysis on Error (code: " + code + ")");
                final Activity activity = getActivity();
                if (mOnDataProcessingListener != null && activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The seek bar range becomes the composer's target duration in
                            // milliseconds, the same unit updateProgress uses for its position.
                            mProgressSeekbarView.setMax((int) MVDroneComposer.getInstance().getTargetDurationMs());
                            // An error reaches the listener as isError true together with the
                            // analyser's code.
                            mOnDataProcessingListener.onComplete(true, code);
                        }
                    });
                }
                // These view changes are posted to the UI thread, like the listener calls above.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLoaderView.setVisibility(View.GONE);
                            mPlayButton.setVisibility(View.VISIBLE);
                        }
                    });
                }
                // Even after an error, the player is moved to STARTING_TIME_MS.
                mFlightDirectorManager.seekTo(STARTING_TIME_MS, mSurfaceView, mUpdateListener);
            }

            @Override
            public void onComplete(int resultCode, final int warningCode) {
                Log.d(TAG, "Flight Analysis completed (status: " + resultCode + ", code: " + warningCode + ")");
                final Activity activity = getActivity();
                if (mOnDataProcessingListener != null && activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressSeekbarView.setMax((int) MVDroneComposer.getInstance().getTargetDurationMs());
                            // Completion is reported as no error with code -1; the warning code is
                            // only logged.
                            mOnDataProcessingListener.onComplete(false, -1);
                        }
                    });
                }

                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLoaderView.setVisibility(View.GONE);
                            mPlayButton.setVisibility(View.VISIBLE);
                        }
                    });
                }
                mFlightDirectorManager.seekTo(STARTING_TIME_MS, mSurfaceView, mUpdateListener);
            }
        };

        // Parameters are built from mParamsBuilder at the moment the analysis starts.
        mFlightDirectorManager.startFlightAnalyser(mParamsBuilder.build(), callback);
    }

    /**
     * The listener is called on the UI thread, and only while the fragment is attached to an
     * activity.
     */
    public void setOnDataProcessingListner(OnDataProcessingListener listener) {
        mOnDataProcessingListener = listener;
    }

    public void setPlaybackListener(@Nullable PlaybackListener listener) {
        mPlaybackListener = listener;
    }

    private void startPreview() {
        mPlayButton.setVisibility(View.GONE);
        mPauseButton.setVisibility(View.VISIBLE);
        mProgressView.setVisibility(View.VISIBLE);

        // The seek bar position picks the start mode: 0 starts from the beginning, and any other
        // value resumes at that millisecond, e.g. 15000 resumes 15 s in.
        int progress = mProgressSeekbarView.getProgress();
        if (progress == 0) {
            mFlightDirectorManager.startPreview(mSurfaceView, mUpdateListener);
        } else {
            mFlightDirectorManager.resumePreview(progress, mSurfaceView, mUpdateListener);
        }

        // The controls are shown, then scheduled to hide after HIDE_CONTROL_DELAY.
        isPlaying = true;
        showControls();
        hideControlsDelayed();
        if (mPlaybackListener != null) {
            mPlaybackListener.onPlay();
        }
    }

    private void pausePreview() {
        mPlayButton.setVisibility(View.VISIBLE);
        mPauseButton.setVisibility(View.GONE);
        mProgressView.setVisibility(View.GONE);

        isPlaying = false;
        // This also runs from onResume and onPause, so the playback listener hears onPause even
        // when nothing was playing.
        mFlightDirectorManager.pausePreview();
        if (mPlaybackListener != null) {
            mPlaybackListener.onPause();
        }
    }

    private void updateProgress(float progress) {
        // progress is a percentage of the target duration: with a 60000 ms target and progress 25,
        // progressTime is 15000 and the label reads 00:15.
        final int progressTime = ((int) (MVDroneComposer.getInstance().getTargetDurationMs() * progress / 100f));
        final String time = TIMER_DATE_FORMAT.format(new Date(progressTime));

        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A seek bar the user is holding is left alone so an ongoing drag is not
                    // overwritten; the time label still updates.
                    if (!mProgressSeekbarView.isPressed()) {
                        mProgressSeekbarView.setProgress(progressTime);
                    }
                    mProgressTimeView.setText(time);
                }
            });
        }
    }

    public void hideControlsDelayed() {
        hideControlsDelayed(HIDE_CONTROL_DELAY);
    }

    public void hideControlsDelayed(long delay) {
        // Each call queues one more hide; showControls clears the queue, which restarts the delay.
        visibilityHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideControls();
            }
        }, delay);
    }

    public void showControls() {
        // Clears pending hides so the controls stay up for a full delay after the next
        // hideControlsDelayed.
        visibilityHandler.removeCallbacksAndMessages(null);
        mPlayButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
        mPauseButton.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
        mProgressView.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
    }

    public void hideControls() {
        visibilityHandler.removeCallbacksAndMessages(null);
        // Nothing is hidden while paused, so the play button stays reachable; pause and progress
        // turn INVISIBLE and keep their layout space, while play is GONE.
        if (isPlaying) {
            mPlayButton.setVisibility(View.GONE);
            mPauseButton.setVisibility(View.INVISIBLE);
            mProgressView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called on the UI thread when the analysis starts and ends; onComplete carries isError plus
     * the analyser error code, or -1 on success.
     */
    public interface OnDataProcessingListener {
        void onStart();

        void onComplete(boolean isError, int code);
    }

    /**
     * Told of each play and pause that goes through startPreview and pausePreview.
     */
    public interface PlaybackListener {
        void onPlay();

        void onPause();
    }
}
