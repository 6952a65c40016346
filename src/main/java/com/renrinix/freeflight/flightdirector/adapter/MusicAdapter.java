/*
 * A RecyclerView adapter that lists music tracks. Each row shows a waveform, a draggable
 * sample-range selector and start/end time labels. One shared Player previews a single track at a
 * time. onBindViewHolder wires each row's play-button, range-drag and click callbacks to that
 * player, to the adapter's selection state and to the outside listener. While a track plays, a
 * scheduled executor signals a Handler every 500 ms to update the elapsed time and to pause at the
 * end of the range. Dragging the range turns list scrolling off, and the touch listener turns it
 * back on once a touch moves past a click distance. The callbacks use mRecyclerView, so the
 * adapter must be attached before they fire.
 */
package com.renrinix.freeflight.flightdirector.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.flightdirector.data.MusicItem;
import com.renrinix.freeflight.flightdirector.util.DrawHelper;
import com.renrinix.freeflight.flightdirector.util.SettingsParamsBuilder;
import com.renrinix.freeflight.flightdirector.view.AudioWaveformView;
import com.renrinix.freeflight.flightdirector.view.ExtendedLinearLayoutManager;
import com.renrinix.freeflight.flightdirector.view.SampleSelectorView;
import com.renrinix.freeflight.util.ui.FontUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicViewHolder> {

    private static final SimpleDateFormat DATE_FORMAT;

    static {
        // Formats a millisecond count as minutes and seconds, so 125000 becomes "2:05".
        DATE_FORMAT = new SimpleDateFormat("m:ss", Locale.getDefault());
        // Durations, not clock times: keep the local offset out of the minutes
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @NonNull
    private final Context mContext;
    /**
     * Owned list, refilled by setItems rather than replaced.
     */
    @NonNull
    private List<MusicItem> mItems;
    /**
     * Assigned only in onAttachedToRecyclerView; the play and drag callbacks dereference it, so
     * they rely on the adapter being attached first.
     */
    @NonNull
    private RecyclerView mRecyclerView;
    /**
     * Single preview player shared by every row; its item position tells which row it is loaded
     * for.
     */
    @NonNull
    private Player mPlayer;
    @NonNull
    private RecyclerView.OnItemTouchListener mRecyclerViewListener;

    /**
     * Absolute path of the selected track, compared against each item's path when binding.
     */
    @Nullable
    private String mSelectedMusic;
    @Nullable
    private OnMusicInteractionListener mListener;
    /**
     * Sample window length in milliseconds; it sets the end label and the fallback window in
     * Player.prepare.
     */
    private int mSampleDuration;

    public MusicAdapter(@NonNull Context context) {
        this.mContext = context;
        this.mItems = new ArrayList<>();
        this.mPlayer = new Player();
        this.mRecyclerViewListener = new RecyclerViewListener();
    }

    /**
     * Copies the items into the owned list, so later changes to the caller's list do not reach the
     * adapter, then rebinds every row.
     */
    public void setItems(@NonNull List<MusicItem> items) {
        this.mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Rebinds all rows so the previously selected row loses its highlight.
     */
    public void setSelectedMusic(@NonNull String path) {
        mSelectedMusic = path;
        notifyDataSetChanged();
    }

    public void setSampleDuration(int duration) {
        mSampleDuration = duration;
        notifyDataSetChanged();
    }

    /**
     * Releases the MediaPlayer and shuts down the monitor executor, whereas stopPlayer only
     * pauses.
     */
    public void recycle() {
        mPlayer.recycle();
    }

    public void stopPlayer() {
        mPlayer.stop();
    }

    public void setOnItemSelectedListener(OnMusicInteractionListener listener) {
        mListener = listener;
    }

    /**
     * Linear mapping from a selector x-offset to track time: 150 px of a 300 px width on a 60000
     * ms track gives 30000 ms.
     */
    private static double pixelsToMilliseconds(double pixels, int totalWidth, double totalMs) {
        return pixels / totalWidth * totalMs;
    }

    /**
     * Inverse of pixelsToMilliseconds: 30000 ms of 60000 ms on a 300 px width gives 150 px.
     */
    private static double millisecondsToPixels(double milliseconds, int totalWidth, double totalMs) {
        return milliseconds / totalMs * totalWidth;
    }

    /**
     * Text for the start label: 150 px of 300 px on a 60000 ms track shows "0:30".
     */
    private static String calculateDurationStr(int pixels, int totalWidth, double totalMs) {
        return DATE_FORMAT.format(pixelsToMilliseconds(pixels, totalWidth, totalMs));
    }

    /**
     * The end label is the start plus the fixed sample length, not the dragged right edge: a start
     * of 30000 with a 15000 sample shows "0:45".
     */
    private static String calculateDurationStrRight(double startTime, int sampleDuration) {
        return DATE_FORMAT.format(sampleDuration + startTime);
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row's root layout params are not resolved against the
        // RecyclerView.
        @SuppressLint("InflateParams") View view = View.inflate(parent.getContext(), R.layout.item_flight_director_music, null);
        return new MusicViewHolder(mContext, view);
    }

    @Override
    public void onBindViewHolder(final MusicViewHolder holder, int position) {
        final MusicItem item = mItems.get(holder.getAdapterPosition());

        // Rows are recycled, so when the row being bound is the one loaded in the player, the
        // player is pointed at this holder's selector to keep progress updates on the visible
        // view.
        boolean isPlayable = mPlayer.getItemPosition() == holder.getAdapterPosition();
        holder.setView(item, mSampleDuration, isPlayable && mPlayer.isPlaying());

        if (isPlayable)
            mPlayer.setLayout(holder.mSampleEditorLayout);

        // Odd rows get a translucent background; the else branch clears it because a recycled view
        // may still carry it.
        if ((position % 2) != 0)
            holder.mView.setBackgroundResource(R.color.transparent_black);
        else
            holder.mView.setBackground(null);

        holder.setSelected(mSelectedMusic != null && mSelectedMusic.equals(item.getAbsolutePath()));

        // If no track is loaded (position -1) or a different row is loaded, the old player is
        // released, this item is prepared and played, and every visible row's play icon is reset
        // before this row's is set. Otherwise playback is toggled.
        holder.mSampleEditorLayout.setOnPlayButtonClickListener(new SampleSelectorView.OnPlayButtonClickListener() {
            @Override
            public void onClick(int playingStatus) {
                if (mPlayer.getItemPosition() != holder.getAdapterPosition()) {
                    mPlayer.setLayout(holder.mSampleEditorLayout);
                    // Releasing before prepare frees the previous MediaPlayer and stops its
                    // monitor executor.
                    mPlayer.recycle();
                    mPlayer.prepare(item, holder.getAdapterPosition());
                    mPlayer.play();

                    // findViewHolderForAdapterPosition returns null for rows that are off screen,
                    // so only visible rows are reset.
                    for (int i = 0; i < getItemCount(); i++) {
                        MusicViewHolder holder = (MusicViewHolder) mRecyclerView.findViewHolderForAdapterPosition(i);
                        if (holder != null)
                            holder.mSampleEditorLayout.setPlayingStatus(false);
                    }

                    holder.mSampleEditorLayout.setPlayingStatus(mPlayer.isPlaying());
                } else {
                    mPlayer.togglePlayerStatus();
                }
            }
        });

        // Scrolling is switched off while the range is dragged, so the gesture moves the range
        // instead of the list.
        holder.mSampleEditorLayout.setOnProgressChangeListener(new SampleSelectorView.OnProgressChangeListener() {
            @Override
            public void onProgressChange(int left, int right, int width) {
                ((ExtendedLinearLayoutManager) mRecyclerView.getLayoutManager()).setScrollEnabled(false);

                // Both handles are converted with the selector's width: a left edge at 60 px of
                // 300 px on a 200000 ms track stores 40000 ms.
                item.setStartTime(pixelsToMilliseconds(left, holder.mSampleEditorLayout.getWidth(), item.getDuration()));
                item.setEndTime(pixelsToMilliseconds(right, holder.mSampleEditorLayout.getWidth(), item.getDuration()));
                holder.setLabelsXOffset(holder.mStartTextView, holder.mEndTextView, left, right, holder.mSampleEditorLayout.getWidth());
                holder.mStartTextView.setText(calculateDurationStr(left, holder.mSampleEditorLayout.getWidth(), item.getDuration()));
                holder.mEndTextView.setText(calculateDurationStrRight(item.getStartTime(), mSampleDuration));

                // Only the row loaded in the player updates the playback window; that seeks to the
                // new start.
                if (mPlayer.getItemPosition() == holder.getAdapterPosition())
                    mPlayer.processProgressChange(item.getStartTime(), item.getEndTime());

                // The listener receives the start time in milliseconds as a float.
                if (mListener != null)
                    mListener.onSampleMoved((float) item.getStartTime());
            }
        });

        // One listener is attached to the row, its selector and its description, so a tap on any
        // of them selects the track.
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onMusicSelected(item);

                setSelectedMusic(item.getAbsolutePath());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        // Every attach adds the same touch listener instance.
        recyclerView.addOnItemTouchListener(mRecyclerViewListener);
    }

    public interface OnMusicInteractionListener {
        void onMusicSelected(MusicItem item);

        void onSampleMoved(float startTime);
    }

    /**
     * Watches touches on the list without consuming them. After a down event it turns scrolling
     * back on the first time the touch moves more than MAX_CLICK_DISTANCE from the press point,
     * undoing the lock set by a range drag.
     */
    private class RecyclerViewListener implements RecyclerView.OnItemTouchListener {

        /**
         * Threshold compared with the value returned by DrawHelper.distance.
         */
        private static final int MAX_CLICK_DISTANCE = 20;
        private boolean moving = false;
        private float pressedX;
        private float pressedY;
        private boolean stayedWithinClickDistance;

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    moving = true;
                    pressedX = event.getX();
                    pressedY = event.getY();
                    // Reset on each press, so every gesture can re-enable scrolling once.
                    stayedWithinClickDistance = true;
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    moving = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (moving) {
                        // The flag is cleared on the first crossing, so later move events in the
                        // same gesture skip the distance check.
                        if (stayedWithinClickDistance && DrawHelper.distance(mContext.getResources(), pressedX, pressedY, event.getX(), event.getY()) > MAX_CLICK_DISTANCE) {
                            stayedWithinClickDistance = false;
                            ((ExtendedLinearLayoutManager) mRecyclerView.getLayoutManager()).setScrollEnabled(true);
                        }
                    }
                    break;
            }

            // Returning false lets every event continue to the rows, so the selector still
            // receives its drag.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent event) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    /**
     * Caches a row's views and applies item data, selection styling and label positions to them.
     */
    static class MusicViewHolder extends RecyclerView.ViewHolder {

        @NonNull
        private final Context mContext;
        @NonNull
        private View mView;
        @NonNull
        private TextView mTitleView;
        @NonNull
        private TextView mDurationView;
        @NonNull
        private View mDescriptionLayout;
        @NonNull
        private View mSelector;
        @NonNull
        private View mDataLayout;
        @NonNull
        private SampleSelectorView mSampleEditorLayout;
        @NonNull
        private AudioWaveformView mWaveformView;
        @NonNull
        private TextView mStartTextView;
        @NonNull
        private TextView mEndTextView;

        MusicViewHolder(@NonNull Context context, @NonNull View view) {
            super(view);
            this.mContext = context;
            this.mView = view;
            this.mDescriptionLayout = view.findViewById(R.id.music_description_layout);
            this.mTitleView = (TextView) view.findViewById(R.id.music_title);
            this.mDurationView = (TextView) view.findViewById(R.id.music_duration);
            this.mSelector = view.findViewById(R.id.music_sample_selector);
            this.mDataLayout = view.findViewById(R.id.music_data_layout);
            this.mSampleEditorLayout = (SampleSelectorView) view.findViewById(R.id.music_sample_editor_layout);
            this.mWaveformView = (AudioWaveformView) view.findViewById(R.id.music_waveform_view);
            this.mStartTextView = (TextView) view.findViewById(R.id.music_start_view);
            this.mEndTextView = (TextView) view.findViewById(R.id.music_end_view);

            FontUtils.applyFont(mContext, mTitleView, FontUtils.TYPEFACE.FONT_VARIANT_MEDIUM);
            FontUtils.applyFont(mContext, mDurationView, FontUtils.TYPEFACE.FONT_VARIANT_MEDIUM);
            FontUtils.applyFont(mContext, mStartTextView, FontUtils.TYPEFACE.FONT_VARIANT_MEDIUM);
            FontUtils.applyFont(mContext, mEndTextView, FontUtils.TYPEFACE.FONT_VARIANT_MEDIUM);

            mDataLayout.setBackgroundResource(R.color.transparent_lighter_grey);
        }

        /**
         * Fills the texts, then draws the waveform and sets up the selector, deferring the
         * size-dependent steps until the views have a width.
         */
        void setView(@NonNull final MusicItem item, final int sampleDuration, boolean isPlaying) {
            mDurationView.setText(DATE_FORMAT.format(item.getDuration()));
            mTitleView.setText(item.getName());

            // A width of zero means the view has not been laid out yet, so the waveform is set
            // after the next layout pass via post.
            if (mWaveformView.getWidth() > 0) {
                setWaveform(item);
            } else {
                Log.d(MusicAdapter.class.getSimpleName(), "Width: " + mView.getWidth());
                mWaveformView.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(MusicAdapter.class.getSimpleName(), item.getName() + " - Post Width: " + mView.getWidth());
                        setWaveform(item);
                    }
                });
            }

            // The track duration is truncated to an int here.
            mSampleEditorLayout.setSampleSelector(sampleDuration, (int) item.getDuration());
            mSampleEditorLayout.setPlayingStatus(isPlaying);

            // Posted so that setSampleEditor reads a measured selector width instead of zero.
            mSampleEditorLayout.post(new Runnable() {
                @Override
                public void run() {
                    setSampleEditor(item, sampleDuration);
                }
            });
        }

        /**
         * Shows the selector indicator and both time labels only when selected, and switches the
         * title and duration text between green and white.
         */
        @SuppressWarnings("deprecation")
        void setSelected(boolean selected) {
            mSelector.setVisibility(selected ? View.VISIBLE : View.GONE);
            mTitleView.setTextColor(ContextCompat.getColor(mContext, selected ? R.color.green : R.color.white));
            mDurationView.setTextColor((ContextCompat.getColor(mContext, !selected ? R.color.white : R.color.green)));
            mSampleEditorLayout.setIsRectSelected(selected);

            mStartTextView.setVisibility(selected ? View.VISIBLE : View.GONE);
            mEndTextView.setVisibility(!selected ? View.GONE : View.VISIBLE);
        }

        void setOnClickListener(View.OnClickListener listener) {
            mView.setOnClickListener(listener);
            mSampleEditorLayout.setOnClickListener(listener);
            mDescriptionLayout.setOnClickListener(listener);
        }

        /**
         * Restores the item's saved range as handle offsets: a start of 40000 ms on a 300 px
         * selector with a 200000 ms track places the left handle at 60 px. The conversion uses the
         * measured width, while the label placement uses the laid-out width.
         */
        private void setSampleEditor(@NonNull MusicItem item, int sampleDuration) {
            int leftOffsetPx = (int) millisecondsToPixels(item.getStartTime(), mSampleEditorLayout.getMeasuredWidth(),
                    item.getDuration());
            mSampleEditorLayout.setStartOffset(leftOffsetPx);

            int rightOffsetPx = (int) millisecondsToPixels(item.getEndTime(), mSampleEditorLayout.getMeasuredWidth(),
                    item.getDuration());
            setLabelsXOffset(mStartTextView, mEndTextView, leftOffsetPx, rightOffsetPx, mSampleEditorLayout.getWidth());
            mStartTextView.setText(calculateDurationStr(leftOffsetPx, mSampleEditorLayout.getMeasuredWidth(),
                    item.getDuration()));
            mEndTextView.setText(calculateDurationStrRight(item.getStartTime(), sampleDuration));
        }

        private void setWaveform(MusicItem item) {
            // The sound file is passed to the waveform view only when the item holds no waveform
            // image.
            if (item.getWaveFormImage() == null) {
                mWaveformView.setSoundFile(item.getCheapSoundFile());
            }
        }

        /**
         * Keeps the labels aligned with the handles. With totalW 300, toX 240, fromX 60 and a
         * padding of 8, the end label's right margin and the start label's left margin are both
         * 68. Both labels must sit in a RelativeLayout for the cast to succeed.
         */
        private void setLabelsXOffset(TextView startLabel, TextView endLabel, int fromX, int toX, int totalW) {

            int additionalMargin = mContext.getResources().getDimensionPixelSize(R.dimen.director_music_label_padding);

            if (endLabel != null && startLabel != null) {
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) endLabel.getLayoutParams();
                rlp.rightMargin = totalW - toX + additionalMargin;
                endLabel.setLayoutParams(rlp);

                rlp = (RelativeLayout.LayoutParams) startLabel.getLayoutParams();
                rlp.leftMargin = fromX + additionalMargin;
                startLabel.setLayoutParams(rlp);
            }
        }
    }

    /**
     * Owns at most one MediaPlayer, the selector view it reports to and the current playback
     * window in milliseconds. It is loaded with prepare and started with play; mItemPosition of -1
     * means nothing has been loaded.
     */
    private class Player {

        private int mItemPosition = -1;

        @Nullable
        private MediaPlayer mPlayer;
        @Nullable
        private ScheduledExecutorService myScheduledExecutorService;
        @Nullable
        private SampleSelectorView mSampleSelectorView;

        private double mStartMilliseconds;
        private double mEndMilliseconds;

        /**
         * Created with no Looper argument, so it handles messages on the thread that built the
         * adapter. On each tick while playing it pauses once the position passes the window end;
         * otherwise it shows whole seconds since the start, so 47500 ms with a start of 40000 ms
         * shows 7.
         */
        private Handler monitorHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (mPlayer != null && mPlayer.isPlaying() && mSampleSelectorView != null) {
                    if (mPlayer.getCurrentPosition() > mEndMilliseconds) {
                        mPlayer.pause();
                        mSampleSelectorView.setPlayingStatus(false);
                    } else {
                        mSampleSelectorView.setCurrentSeconds((int) ((mPlayer.getCurrentPosition() - mStartMilliseconds) / 1000));
                        mSampleSelectorView.invalidate();
                    }
                }
            }
        };

        int getItemPosition() {
            return mItemPosition;
        }

        boolean isPlaying() {
            return mPlayer != null && mPlayer.isPlaying();
        }

        public void setLayout(SampleSelectorView layout) {
            mSampleSelectorView = layout;
        }

        /**
         * Prepares synchronously. On an IOException the player is released and left null, so play
         * and togglePlayerStatus then do nothing for this item.
         */
        void prepare(MusicItem musicItem, int index) {
            String path = musicItem.getAbsolutePath();
            this.mPlayer = new MediaPlayer();
            this.mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            try {
                mPlayer.setDataSource(path);
                mPlayer.prepare();
            } catch (IOException e) {
                Log.e(MusicAdapter.class.getSimpleName(), "Cannot prepare " + path, e);
                mPlayer.release();
                mPlayer = null;
            }

            if (mPlayer != null) {
                int milliDuration = this.mPlayer.getDuration();

                mStartMilliseconds = musicItem.getStartTime();
                mEndMilliseconds = musicItem.getEndTime();

                // Sample ends past the end of the file: restart it at the beginning
                if (mEndMilliseconds > milliDuration) {
                    mStartMilliseconds = 0;
                    SettingsParamsBuilder.getInstance(mContext).setMusicStartTime(0f);
                    mEndMilliseconds = mStartMilliseconds + mSampleDuration;
                }
            }

            // Set even when preparation failed, so this row is still treated as the loaded one.
            mItemPosition = index;
        }

        /**
         * Shuts down the executor but keeps the reference; play replaces it with a new one.
         */
        void recycle() {
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }

            if (myScheduledExecutorService != null) {
                myScheduledExecutorService.shutdown();
            }
        }


        /**
         * Always seeks to the window start before starting.
         */
        void play() {
            if (mPlayer != null) {
                mPlayer.seekTo((int) mStartMilliseconds);
                mPlayer.start();

                if (mSampleSelectorView != null) {
                    mSampleSelectorView.setPlayingStatus(mPlayer.isPlaying());
                }
            }

            // A fresh single-thread executor is created on each call, even when no player was
            // prepared. Its task only posts a message, so the views are touched on the handler's
            // thread, first after 500 ms and then every 500 ms.
            myScheduledExecutorService = Executors.newScheduledThreadPool(1);
            myScheduledExecutorService.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    monitorHandler.sendMessage(monitorHandler.obtainMessage());
                }
            }, 500L, 500L, TimeUnit.MILLISECONDS);
        }

        /**
         * Only pauses; the executor keeps ticking, but the handler ignores ticks while not
         * playing.
         */
        void stop() {
            if (mPlayer != null) {
                mPlayer.pause();
            }
        }

        /**
         * Has no effect until a selector view is set; with a player present it jumps to the new
         * start and resets the elapsed display to 0.
         */
        void processProgressChange(double startMilliseconds, double endMilliseconds) {
            if (mSampleSelectorView != null) {
                mEndMilliseconds = endMilliseconds;
                mStartMilliseconds = startMilliseconds;

                if (mPlayer != null) {
                    mPlayer.seekTo((int) startMilliseconds);
                    mSampleSelectorView.setCurrentSeconds(0);
                }
            }
        }

        /**
         * Resuming restarts from the window start rather than from the paused position.
         */
        void togglePlayerStatus() {
            if (mPlayer != null) {
                if (!mPlayer.isPlaying()) {
                    mPlayer.seekTo((int) mStartMilliseconds);
                    mPlayer.start();
                } else {
                    mPlayer.pause();
                }
                if (mSampleSelectorView != null)
                    mSampleSelectorView.setPlayingStatus(mPlayer.isPlaying());
            }
        }
    }
}
