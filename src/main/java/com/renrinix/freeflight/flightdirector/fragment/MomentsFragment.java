/*
 * Plays one video at a time from the path list held by the inherited params builder, with a
 * horizontal strip of thumbnails kept in step with playback, so highlight segments can be picked
 * per file and stored through the inherited flight director manager. During playback, a Handler
 * loop (updateProgressRunnable) polls the player every 25 ms and scrolls the strip to the matching
 * offset. In the other direction, drags and flings of the strip seek the player. The
 * scroll-direction flags and the last scroll state are the shared state that stops these two paths
 * from undoing each other. Taps on the strip pass through a gesture detector to the adapter, which
 * answers through the AdapterListener callbacks for scan start and stop, highlight changes and the
 * limit warning. Highlights are saved on pause and before any switch to another file.
 */
package com.renrinix.freeflight.flightdirector.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dranoto.mvdronecomposer.HighlightSegment;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.flightdirector.adapter.MomentsAdapter;
import com.renrinix.freeflight.flightdirector.util.SettingsParamsBuilder;
import com.renrinix.freeflight.flightdirector.view.MomentsView;
import com.renrinix.freeflight.util.Screen;
import com.renrinix.freeflight.util.ui.FontUtils;

import java.util.ArrayList;
import java.util.List;

public class MomentsFragment extends AFlightDirectorFragment implements MomentsAdapter.AdapterListener {

    /**
     * Number of strip items that fit across the usable screen width; onViewCreated divides the
     * width by it to size each item.
     */
    public static final int DEFAULT_ITEMS_COUNT_ON_SCREEN = 6;
    /**
     * Handed unchanged to the MomentsAdapter constructor.
     */
    private static final int DEFAULT_MOMENTS_FRAMES_STEP = 5000;
    /**
     * Delay in milliseconds between ticks of both polling runnables, updateProgressRunnable and
     * checkSelectedItemPosition.
     */
    private static final int UPDATE_PROGRESS_DELAY = 25;

    @NonNull private VideoView mPlayerView;
    @NonNull private View mControlsLayout;
    @NonNull private CheckBox mPlayButton;
    @NonNull private ImageView mBackwardButton;
    @NonNull private ImageView mForwardButton;
    @NonNull private MomentsView mMomentsView;
    @NonNull private SeekBar mVideoProgress;
    @NonNull private RecyclerView mRecyclerView;
    @NonNull private ImageView mAddMomentButton;
    @NonNull private TextView mCountView;
    @NonNull private View mAddButtonTopLine;
    @NonNull private View mAddButtonBottomLine;
    @NonNull private View mWarningLayout;
    @NonNull private View mLoaderView;

    @NonNull private LinearLayoutManager mLayoutManager;
    @NonNull private MomentsAdapter mMomentsAdapter;

    private GestureDetectorCompat mDetector;

    /**
     * Every runnable is posted on this one Handler, so calling removeCallbacks before each post
     * keeps at most one progress loop pending.
     */
    private Handler mHandler = new Handler();

    /**
     * Usable screen width in pixels, set by the runnable posted in onViewCreated; it stays 0 until
     * that runnable runs.
     */
    private int mWidth;
    private int mHeight;

    private int mDuration;
    private float mItemsWidth;
    /**
     * Scroll state from the previous onScrollStateChanged call, used to tell a fresh drag from one
     * that interrupts a fling, and to ignore scrolls made while idle.
     */
    private int mScrollState;
    /**
     * Direction of the last user scroll. While either flag is set, updateProgressRunnable leaves
     * the strip where the user put it until playback catches up; clearing both forces the next
     * tick to reposition the strip.
     */
    private boolean mIsScrolledLeft = false;
    private boolean mIsScrolledRight = false;

    /**
     * Whether the video was playing when the current drag began, so that playback resumes once the
     * strip settles.
     */
    private boolean mIsPreviouslyPlayed;
    /**
     * Playback position saved in onPause and restored in onResume; it is reset to 0 whenever the
     * file changes, and a value of 0 makes onResume fall back to 1 ms.
     */
    private int mVideoPosition;
    private int mFileIndex;
    /**
     * Key under which saveMoments stores the adapter's selected highlights; init updates it, so
     * any save must happen before init switches files.
     */
    private String mFilePath;

    public static MomentsFragment newInstance() {
        return new MomentsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_moments, container, false);

        // Fed from the RecyclerView's item touch listener, so taps on the strip are seen without
        // blocking its scrolling.
        mDetector = new GestureDetectorCompat(getActivity(), new RecyclerViewOnGestureListener());

        mPlayerView = (VideoView) view.findViewById(R.id.moments_player_view);
        mCountView = (TextView) view.findViewById(R.id.moments_selected_count);
        mControlsLayout = view.findViewById(R.id.moments_player_controls_layout);
        mBackwardButton = (ImageView) view.findViewById(R.id.moments_backward_button);
        mPlayButton = (CheckBox) view.findViewById(R.id.moments_play_button);
        mForwardButton = (ImageView) view.findViewById(R.id.moments_forward_button);
        mMomentsView = (MomentsView) view.findViewById(R.id.moments_view);
        mVideoProgress = (SeekBar) view.findViewById(R.id.moments_video_seek_bar);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.moments_recycler_view);
        mAddButtonTopLine = view.findViewById(R.id.moments_add_button_top_line);
        mAddMomentButton = (ImageView) view.findViewById(R.id.moments_add_button);
        mAddButtonBottomLine = view.findViewById(R.id.moments_add_button_bottom_line);
        mWarningLayout = view.findViewById(R.id.moments_warning_layout);
        TextView warningTextView = (TextView) view.findViewById(R.id.moments_warning_text);
        View warningCloseIcon = view.findViewById(R.id.moments_warning_close_icon);
        mLoaderView = view.findViewById(R.id.moments_loader_layout);

        // The fragment registers itself as the adapter's listener, so scan and highlight events
        // come back through the callbacks further down.
        mMomentsAdapter = new MomentsAdapter(DEFAULT_MOMENTS_FRAMES_STEP, this);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        mRecyclerView.setAdapter(mMomentsAdapter);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The listener also fires when setChecked changes the state in code, which is how drags
        // and onPause pause the player and how playback resumes after a drag.
        mPlayButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                onPlayButtonClicked(isChecked);
            }
        });

        mForwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadNextVideo();
            }
        });

        mBackwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPreviousVideo();
            }
        });

        warningCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWarningLayout.setVisibility(View.GONE);
            }
        });

        FontUtils.applyFont(getContext(), mCountView);
        FontUtils.applyFont(getContext(), warningTextView);

        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAddButtonTopLine.setVisibility(View.INVISIBLE);
        mAddButtonBottomLine.setVisibility(View.INVISIBLE);

        // Posted so that it runs after layout. With a usable width of 1920: 1920 / 6 = 320 px per
        // item, and height 320 / (16 / 9) = 180 px. The division is done in int before widening,
        // so 2000 gives 333.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mWidth = Screen.getUsableScreenSize(getActivity()).x;
                mItemsWidth = mWidth / DEFAULT_ITEMS_COUNT_ON_SCREEN;
                mHeight = (int) (mItemsWidth / (16f / 9f));

                mMomentsAdapter.setItemSize(mItemsWidth, mHeight);

                // The strip's container is set to the item height, which lets
                // checkSelectedItemPosition probe at mHeight / 2 to hit the middle of the strip.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.findViewById(R.id.moments_recycler_layout).getLayoutParams();
                params.height = mHeight;
                view.findViewById(R.id.moments_recycler_layout).setLayoutParams(params);
            }
        });

        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Only observes the event and returns false, so the RecyclerView still receives
                // every touch for scrolling.
                mDetector.onTouchEvent(e);
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });

        mPlayerView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The duration becomes known only here, and both the moments overlay and the
                // adapter need it to map time to position.
                mDuration = mPlayerView.getDuration();
                mMomentsView.setVideoDuration(mDuration);
                mMomentsAdapter.setVideoDuration(mDuration);

                // Removing before posting keeps a second preparation from starting a parallel
                // progress loop.
                mHandler.removeCallbacks(updateProgressRunnable);
                mHandler.post(updateProgressRunnable);
            }
        });

        mPlayerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the VideoView keeps handling the touch. The play button is
                // shown only on ACTION_DOWN, while the skip buttons are shown on every touch
                // event.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mPlayButton.setVisibility(View.VISIBLE);
                }
                mBackwardButton.setVisibility(View.VISIBLE);
                mForwardButton.setVisibility(View.VISIBLE);
                return false;
            }
        });

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When a drag starts, the progress loop is stopped and the play button is
                // unchecked, which pauses the player through its listener. This lets the strip
                // drive the video freely.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // If the drag catches a fling that is still settling, the earlier drag already
                    // recorded whether the video was playing; overwriting it now would store the
                    // paused state.
                    if (mScrollState != RecyclerView.SCROLL_STATE_SETTLING) {
                        mIsPreviouslyPlayed = mPlayerView.isPlaying();
                    }
                    mHandler.removeCallbacks(updateProgressRunnable);
                    mPlayButton.setChecked(false);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mIsScrolledLeft) {
                        // After a leftward scroll, the position is computed again the same way as
                        // in onScrolled, and the player is sought 100 ms before that time.
                        int totalScrollWidth = recyclerView.computeHorizontalScrollRange();
                        int scrolledPosition = recyclerView.computeHorizontalScrollOffset();
                        float percent = scrolledPosition / (float) (totalScrollWidth - mWidth);

                        int currentMs = (int) (percent * mDuration);
                        mPlayerView.seekTo(currentMs - 100);
                        mVideoProgress.setProgress(Math.round((currentMs / (float) mDuration) * 1000));
                    }
                    // Checking the button resumes playback and restarts the progress loop through
                    // onPlayButtonClicked.
                    if (mIsPreviouslyPlayed) {
                        mPlayButton.setChecked(true);
                    }
                }

                // Stored only after handling, so the checks above compare against the previous
                // state.
                mScrollState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The progress loop scrolls the strip while the state is idle, so this guard makes
                // sure only user drags and flings seek the video. Without it, each sync scroll
                // would feed back into a seek.
                if (mScrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    if (dx < 0) {
                        mIsScrolledLeft = true;
                        mIsScrolledRight = false;
                    } else if (dx > 0) {
                        mIsScrolledLeft = false;
                        mIsScrolledRight = true;
                    }
                    int totalScrollWidth = recyclerView.computeHorizontalScrollRange();
                    int scrolledPosition = recyclerView.computeHorizontalScrollOffset();
                    // The offset is taken over the scrollable width (range minus one screen), so
                    // the left edge of the strip maps to 0 and the far end maps to the full
                    // duration. Example: range 3840, offset 960, width 1920 gives 960 / 1920 =
                    // 0.5; with a 60000 ms video that is 30000 ms.
                    float percent = scrolledPosition / (float) (totalScrollWidth - mWidth);

                    int currentMs = (int) (percent * mDuration);
                    mPlayerView.seekTo(currentMs);
                    // Progress is kept in thousandths of the duration, e.g. 30000 / 60000 gives
                    // 500.
                    mVideoProgress.setProgress(Math.round((currentMs / (float) mDuration) * 1000));
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Consumes every touch, so the seek bar only displays progress and cannot be dragged.
        mVideoProgress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        // Opens the first path, so the path list must contain at least one entry.
        init(0);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mVideoPosition != 0) {
            mPlayerView.seekTo(mVideoPosition);
        } else {
            mPlayerView.seekTo(1);
        }
        mPlayerView.requestFocus();
        // updateProgressRunnable divides by mDuration, so it is restarted only after onPrepared
        // has set a positive duration.
        if (mDuration > 0) {
            mHandler.removeCallbacks(updateProgressRunnable);
            mHandler.post(updateProgressRunnable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Position is saved before the play button is unchecked below, since unchecking pauses the
        // player.
        mVideoPosition = mPlayerView.getCurrentPosition();
        mHandler.removeCallbacks(updateProgressRunnable);

        mPlayButton.setVisibility(View.VISIBLE);
        mBackwardButton.setVisibility(View.VISIBLE);
        mForwardButton.setVisibility(View.VISIBLE);
        mAddButtonTopLine.setVisibility(View.VISIBLE);
        mAddButtonBottomLine.setVisibility(View.VISIBLE);
        mPlayButton.setChecked(false);

        saveMoments();
    }

    @Override
    public void onDestroy() {
        // The adapter's scan is cancelled and its bitmaps released before the fragment is torn
        // down.
        mMomentsAdapter.cancelScanTask();
        mMomentsAdapter.clearBitmaps();
        super.onDestroy();
    }

    @Override
    @StringRes
    public int getTitleRes() {
        return R.string.flight_director_moments_title;
    }

    private void saveMoments() {
        mFlightDirectorManager.setHighlights(mFilePath, mMomentsAdapter.getSelectedHighLights());
    }

    /**
     * Switches the player and the strip to the path at index, which must be a valid position in
     * the path list. The skip buttons are hidden at each end of the list, and a file with no
     * stored highlights starts with an empty list.
     */
    private void init(int index) {
        int videoCount = mParamsBuilder.getDataFilePathArray().size();
        mForwardButton.setVisibility(index < videoCount - 1 ? View.VISIBLE : View.GONE);
        mBackwardButton.setVisibility(index > 0 ? View.VISIBLE : View.GONE);
        String path = mParamsBuilder.getDataFilePathArray().get(index);
        List<HighlightSegment> highlightSegments = mFlightDirectorManager.getHighlights(path);
        if (highlightSegments == null) {
            highlightSegments = new ArrayList<>();
        }

        // Only a playing video is stopped here; loadNextVideo and loadPreviousVideo stop playback
        // earlier through resetProgress.
        if (mPlayerView.isPlaying()) {
            mPlayerView.stopPlayback();
            mVideoPosition = 0;
        }

        mPlayerView.setVideoPath(path);
        mPlayerView.seekTo(1);
        mPlayerView.requestFocus();

        mFilePath = path;
        mFileIndex = index;

        mMomentsAdapter.setVideoFilePath(path, highlightSegments);
    }

    private void loadNextVideo() {
        saveMoments();
        // The current file's highlights are saved while mFilePath still names it, before init
        // replaces it. At the last index nothing else happens.
        if (mFileIndex < mParamsBuilder.getDataFilePathArray().size() - 1) {
            resetProgress();
            init(mFileIndex + 1);
        }
    }

    private void loadPreviousVideo() {
        saveMoments();
        // The upper bound also prevents moving back from an index that is no longer inside the
        // list.
        if (mFileIndex > 0 && mFileIndex < mParamsBuilder.getDataFilePathArray().size()) {
            resetProgress();
            init(mFileIndex - 1);
        }
    }

    private void showMomentsWarning() {
        mWarningLayout.setVisibility(View.VISIBLE);
    }

    private void updateMomentsCounter(int count) {
        // The limit comes from the params builder's duration. The counter turns green once count
        // reaches or passes the limit, for example 5 of 5, and is white below it.
        int maxCount = SettingsParamsBuilder.getMaxMomentsCount(mParamsBuilder.getDuration());
        mCountView.setText(getString(R.string.flight_director_moments_selected, count, maxCount));
        if (count >= maxCount) {
            mCountView.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
        } else {
            mCountView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        }
    }

    /**
     * Stops the current video, clears the saved position and progress bar, and scrolls the strip
     * back to its first item.
     */
    private void resetProgress() {
        mPlayerView.stopPlayback();
        mVideoPosition = 0;
        mVideoProgress.setProgress(0);
        mRecyclerView.scrollToPosition(0);
    }

    private void animateLoaderBg() {
        // Alpha goes from 1 to 0 over one second with acceleration. The animation does not keep
        // its final state, so the view is set to GONE when it ends; otherwise it would show fully
        // opaque again.
        Animation fadeIn = new AlphaAnimation(1, 0);
        fadeIn.setInterpolator(new AccelerateInterpolator());
        fadeIn.setDuration(1000);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLoaderView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mLoaderView.startAnimation(fadeIn);
    }

    @Override
    public void onHighlightsLimit() {
        showMomentsWarning();
    }

    @Override
    public void onHighlightClick(long centerTime) {
        // After the seek, both direction flags are cleared so the next tick scrolls the strip to
        // the clicked highlight instead of waiting for playback to catch up.
        try {
            mPlayerView.seekTo((int) centerTime);
            mIsScrolledRight = false;
            mIsScrolledLeft = false;
            mHandler.removeCallbacks(updateProgressRunnable);
            mHandler.post(updateProgressRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHighlightsChanged(String filePath, List<HighlightSegment> highlights) {
        // Refreshes the overlay, stores the list for the given path, and shows the count reported
        // by the manager.
        mMomentsView.setHighlights(highlights);
        mFlightDirectorManager.setHighlights(filePath, highlights);
        updateMomentsCounter(mFlightDirectorManager.getSegmentsCount());
    }

    @Override
    public void onStartScan() {
        // While the adapter scans, an opaque loader covers the player, and every control and the
        // counter are hidden.
        mLoaderView.setBackgroundResource(R.color.black);
        mLoaderView.setVisibility(View.VISIBLE);

        mPlayButton.setVisibility(View.INVISIBLE);
        mControlsLayout.setVisibility(View.INVISIBLE);
        mVideoProgress.setVisibility(View.INVISIBLE);
        mMomentsView.setVisibility(View.INVISIBLE);
        mAddMomentButton.setVisibility(View.INVISIBLE);
        mCountView.setVisibility(View.INVISIBLE);
        mAddButtonTopLine.setVisibility(View.INVISIBLE);
        mAddButtonBottomLine.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStopScan() {
        animateLoaderBg();

        mPlayButton.setVisibility(View.VISIBLE);
        mControlsLayout.setVisibility(View.VISIBLE);
        mVideoProgress.setVisibility(View.VISIBLE);
        // Starts the loop that updates the add button's icon. The remaining controls are shown
        // again while the loader fades out.
        mHandler.post(checkSelectedItemPosition);
        mMomentsView.setVisibility(View.VISIBLE);
        mAddMomentButton.setVisibility(View.VISIBLE);
        mCountView.setVisibility(View.VISIBLE);
        mAddButtonTopLine.setVisibility(View.VISIBLE);
        mAddButtonBottomLine.setVisibility(View.VISIBLE);
    }

    private void onPlayButtonClicked(boolean isChecked) {
        if (isChecked) {
            float position = (float) mPlayerView.getCurrentPosition();
            float duration = (float) mPlayerView.getDuration();
            // If the position is past 99% of the duration, for example 59500 of 60000 ms, the
            // direction flags are cleared so the strip follows playback from wherever the player
            // continues.
            if (position / duration > 0.99f) {
                mIsScrolledRight = false;
                mIsScrolledLeft = false;
            }
            mPlayerView.start();
            mHandler.removeCallbacks(updateProgressRunnable);
            mHandler.post(updateProgressRunnable);
            // The controls hide after five seconds of playback. Pausing cancels this.
            mHandler.postDelayed(hidePlayButtonRunnable, 5000);
        } else {
            mPlayerView.pause();
            mHandler.removeCallbacks(hidePlayButtonRunnable);
            mPlayButton.setVisibility(View.VISIBLE);
            mBackwardButton.setVisibility(View.VISIBLE);
            mForwardButton.setVisibility(View.VISIBLE);
            mAddButtonTopLine.setVisibility(View.VISIBLE);
            mAddButtonBottomLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps the current position onto the strip's scrollable width, then scrolls so that the
     * strip's scroll offset equals that value.
     */
    private Runnable updateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            int position = mPlayerView.getCurrentPosition();
            float progress = (float) position / mDuration;

            int totalDeltaPosition = (int) ((mRecyclerView.computeHorizontalScrollRange() - mWidth) * progress);
            int deltaPosition = totalDeltaPosition - mRecyclerView.computeHorizontalScrollOffset();

            // After a user scroll, the strip is left alone while the target lies behind its
            // current offset: strictly behind after a right scroll, or at or behind it after a
            // left scroll. It resumes following once playback passes that point, and until then
            // the loop keeps polling.
            if ((mIsScrolledRight && deltaPosition < 0) || (mIsScrolledLeft && deltaPosition <= 0)) {
                mHandler.postDelayed(this, UPDATE_PROGRESS_DELAY);
            } else {
                mIsScrolledRight = false;
                mIsScrolledLeft = false;

                // Example: 320 px items and a target of 1000 px give item 3 and a remainder of 40.
                // Item 4 is placed 280 px from the left edge, so its start at 1280 sits at scroll
                // offset 1000.
                int itemPosition = (int) (totalDeltaPosition / mItemsWidth);
                int scrollDelta = (int) (totalDeltaPosition - mItemsWidth * itemPosition);

                mLayoutManager.scrollToPositionWithOffset(itemPosition + 1,
                        (int) (mItemsWidth - scrollDelta));
                mVideoProgress.setProgress(Math.round(progress * 1000));
                mHandler.postDelayed(this, UPDATE_PROGRESS_DELAY);
            }
        }
    };

    /**
     * INVISIBLE keeps the buttons' layout space, so the surrounding views do not shift when they
     * hide.
     */
    private Runnable hidePlayButtonRunnable = new Runnable() {
        @Override
        public void run() {
            mPlayButton.setVisibility(View.INVISIBLE);
            mForwardButton.setVisibility(View.INVISIBLE);
            mBackwardButton.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Probes the strip item under the screen's horizontal centre and shows the active add icon
     * when the adapter reports that point as selected.
     */
    private Runnable checkSelectedItemPosition = new Runnable() {
        @Override
        public void run() {
            View view = mRecyclerView.findChildViewUnder(mWidth / 2, mHeight / 2);
            if (view != null) {
                int position = mRecyclerView.getChildPosition(view);
                // Offset of the screen centre inside the item. For example, with a width of 1920
                // and the item's left edge at 800, the offset is 160.
                int offset = mWidth / 2 - view.getLeft();
                boolean isSelected = mMomentsAdapter.isSelected(position, offset);
                if (isSelected) {
                    mAddMomentButton.setImageResource(R.drawable.ic_add_moment_active);
                } else {
                    mAddMomentButton.setImageResource(R.drawable.ic_add_moment);
                }
                // Reposts only when an item is found. If the centre falls on no child, the loop
                // stops until onStopScan posts it again.
                mHandler.postDelayed(this, UPDATE_PROGRESS_DELAY);
            }
        }
    };

    /**
     * Turns a confirmed single tap on the strip into an adapter click, giving the adapter the item
     * position, the offset within the item, and two permissions.
     */
    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            View view = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
            if (view != null) {
                int position = mRecyclerView.getChildPosition(view);
                // The tap counts as allowLike when it lands inside one item width centred on the
                // screen. With 1920 and 320 px this is x from 800 to 1120, and the offset is then
                // taken at the centre (960) instead of at the tap.
                boolean allowLike = e.getX() >= mWidth / 2 - mItemsWidth / 2 &&
                        e.getX() <= mWidth / 2 + mItemsWidth / 2;
                int offset = (int) (allowLike ? mWidth / 2 : e.getX()) - view.getLeft();

                boolean addAllowed = true;
                int maxCount = SettingsParamsBuilder.getMaxMomentsCount(mParamsBuilder.getDuration());
                // Adding stays allowed only while the manager's segment count is below the limit
                // derived from the params builder's duration.
                if (mFlightDirectorManager.getSegmentsCount() >= maxCount) {
                    addAllowed = false;
                }

                mMomentsAdapter.onItemClick(position, offset, allowLike, addAllowed);
            }
            // Returns whatever the base listener returns for this tap.
            return super.onSingleTapConfirmed(e);
        }

    }

}
