/*
 * A RecyclerView adapter that shows a video as a horizontal strip of frame thumbnails and lets the
 * user mark, open and remove highlight moments on it. setVideoFilePath loads the saved highlights
 * and starts a FetchMomentsPreviewsTask; when it finishes, the bitmaps are stored and the strip is
 * redrawn, with three invisible spacer items added at each end. Highlights are held in seconds but
 * compared in milliseconds (times × 1000), and each thumbnail covers mFrameStep ms. Clicks go
 * through onItemClick, which adds, removes or opens a highlight, keeps the list sorted and merged,
 * and reports every change to the AdapterListener. setItemSize and setVideoDuration must be called
 * before clicks and binding give usable positions.
 */
package com.renrinix.freeflight.flightdirector.adapter;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dranoto.mvdronecomposer.HighlightSegment;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.flightdirector.util.FetchMomentsPreviewsTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Pixel positions and times map linearly: a thumbnail of mWidth pixels spans mFrameStep ms, so x
 * pixels inside it equal x / mWidth × mFrameStep ms.
 */
public final class MomentsAdapter extends RecyclerView.Adapter<MomentsAdapter.ViewHolder> {
    /**
     * List of bitmaps of the video
     */
    @Nullable
    private List<Bitmap> mBitmaps;
    /**
     * List of the selected moments
     */
    @NonNull
    private List<HighlightSegment> mHighlightSegments;
    /**
     * Task to get the frames of the video
     */
    @Nullable
    private FetchMomentsPreviewsTask mTask;
    /**
     * Window size of the moments
     */
    private final int mFrameStep;

    /**
     * Compare moments with the start time
     */
    @NonNull
    private HighlightComparator mComparator;

    /**
     * Moment duration for merge process
     */
    private final static int MOMENTS_MERGE_DURATION = 500;

    /**
     * Default margins during the click event to check seleted moments
     */
    private final static int DEFAULT_MOMENTS_UNSELECT_MARGINE = 3000;

    /**
     * Interaction listeners
     */
    @NonNull
    private AdapterListener mAdapterListener;

    /**
     * Width, height of a moment
     */
    private float mWidth, mHeight;

    /**
     * Duration of the video
     */
    private long mVideoDuration;

    /**
     * Path to the entire video
     */
    @NonNull
    private String mFilePath;

    /**
     * Constructor
     *  @param frameStep The time window of a bitmap
     * @param adapterListener Listener notified of the adapter events
     */
    public MomentsAdapter(int frameStep, @NonNull AdapterListener adapterListener) {
        // Every time-to-pixel conversion divides by mFrameStep, so a non-positive step would give
        // meaningless positions; it is rejected here instead.
        if (frameStep <= 0) {
            throw new IllegalArgumentException("The frame step cannot be below or equal to 0.");
        } else {
            mFrameStep = frameStep;
            mAdapterListener = adapterListener;
            mHighlightSegments = new ArrayList<>();
            mComparator = new HighlightComparator();
        }
    }

    /**
     * Returns the adapter's own list, not a copy; mergeHighlights later replaces the field with a
     * new list, so a reference taken earlier can go stale.
     */
    public List<HighlightSegment> getSelectedHighLights() {
        return mHighlightSegments;
    }

    /**
     * Set the path of the video
     * @param filePath Path to the video
     */
    public void setVideoFilePath(@NonNull final String filePath, @NonNull final List<HighlightSegment> selectedHighlights) {
        // Stops a load still running for the previous video, so its onPostExecute does not replace
        // the bitmaps for the new one.
        cancelScanTask();

        mFilePath = filePath;
        mAdapterListener.onStartScan();
        // The given highlights are copied into the adapter's list, so later edits here do not
        // change the caller's list.
        mHighlightSegments.clear();
        mHighlightSegments.addAll(selectedHighlights);
        notifyHighlightChanged();

        // onPostExecute runs on the main thread, so it can store the bitmaps and refresh the
        // strip; the item count then becomes the bitmap count plus 6.
        mTask = new FetchMomentsPreviewsTask(mFrameStep) {
            @Override
            protected void onPostExecute(List<Bitmap> bitmaps) {
                super.onPostExecute(bitmaps);
                mAdapterListener.onStopScan();
                mBitmaps = bitmaps;
                notifyDataSetChanged();
            }
        };
        mTask.execute(filePath);
    }

    /**
     * Defines the width and height of the items
     *  @param width Width
     * @param height Height
     */
    public void setItemSize(final float width, final float height) {
        // Both sizes feed layout params and every pixel/time conversion; onItemClick does nothing
        // while the width is still 0.
        mWidth = width;
        mHeight = height;
    }

    /**
     * Set the video duration in ms
     * @param videoDuration The duration of the video
     */
    public void setVideoDuration(final long videoDuration) {
        // In ms; used only to clamp the end of a newly added moment, so if it is never set, each
        // new moment's end is clamped to 0.
        mVideoDuration = videoDuration;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.moments_item_layout, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Positions 0–2 and the last three are blank spacers; bitmap index is position − 3. With 10
     * bitmaps the count is 16, positions 3–12 show bitmaps 0–9 and 13–15 stay hidden.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // make the three first elements empty because the side elements are partially visible
        if (position < 3) {
            // The first 3 elements are hidden
            holder.mView.setVisibility(View.INVISIBLE);
            // Spacers get the same size as real items, so the scroll distance to the first and
            // last thumbnails matches the partially visible side slots.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams((int) mWidth, (int) mHeight);
            holder.mView.setLayoutParams(layoutParams);
        } else if (position > getItemCount() - 3 - 1) {
            // The 3 last items are hidden
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams((int) mWidth, (int) mHeight);
            holder.mView.setVisibility(View.INVISIBLE);
            holder.mView.setLayoutParams(layoutParams);
        } else {
            // Display the element
            holder.mView.setVisibility(View.VISIBLE);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams((int) mWidth, (int) mHeight);
            holder.mView.setLayoutParams(layoutParams);
            // Display the bitmap
            holder.mMomentView.setImageBitmap(mBitmaps.get(position - 3));
            // Time range covered by this element
            final long elementStartTime = (position - 3) * mFrameStep;
            // The element covers [start, start + step] ms; with a 1000 ms step, position 5 covers
            // 2000–3000 ms.
            final long elementStopTime = elementStartTime + mFrameStep;

            // Recycled holders keep their earlier layer state, so these flags decide at the end
            // which edge layers are hidden.
            boolean isLeftEdgeFound = false;
            boolean isRightEdgeFound = false;
            LinearLayout.LayoutParams layoutLeftParams;
            LinearLayout.LayoutParams layoutRightParams;

            // Get the line to highlight segments
            for (HighlightSegment hightLightSegment : mHighlightSegments) {
                // The end check comes first, so a segment that both starts and ends inside this
                // element only draws the left layer. Example: end 2.4 s, element 2000–3000 ms,
                // step 1000, width 100 gives a left layer 40 px wide.
                if (hightLightSegment.getEndTime() * 1000 >= elementStartTime && hightLightSegment.getEndTime() * 1000 <= elementStopTime) {
                    // The end position is visible
                    isLeftEdgeFound = true;
                    int xLeftPos = (int) ((float) (hightLightSegment.getEndTime() * 1000 - elementStartTime) / mFrameStep * mWidth);

                    holder.mLayerLeftEdge.setVisibility(View.VISIBLE);
                    layoutLeftParams = (LinearLayout.LayoutParams) holder.mLayerLeftEdge.getLayoutParams();
                    layoutLeftParams.width = xLeftPos;
                    holder.mLayerLeftEdge.setLayoutParams(layoutLeftParams);
                } else if (hightLightSegment.getStartTime() * 1000 >= elementStartTime && hightLightSegment.getStartTime() * 1000 <= elementStopTime) {
                    // The start position is visible
                    if (isRightEdgeFound) {
                        // Only the first segment whose start falls in this element sets the right
                        // layer; at a second one, the loop stops.
                        break;
                    }
                    isRightEdgeFound = true;
                    // The right layer runs from the segment start to the element's right border:
                    // start 2.7 s in a 2000–3000 ms element of width 100 gives 30 px.
                    int xRightPos = (int) ((float) (elementStopTime - hightLightSegment.getStartTime() * 1000) / mFrameStep * mWidth);

                    holder.mLayerRightEdge.setVisibility(View.VISIBLE);
                    layoutRightParams = (LinearLayout.LayoutParams) holder.mLayerRightEdge.getLayoutParams();
                    layoutRightParams.width = xRightPos;
                    holder.mLayerRightEdge.setLayoutParams(layoutRightParams);
                } else if (hightLightSegment.getStartTime() * 1000 <= elementStartTime && hightLightSegment.getEndTime() * 1000 >= elementStopTime) {
                    // The highlight covers the whole element
                    isLeftEdgeFound = true;

                    // A segment spanning the whole element reuses the left layer at full width.
                    holder.mLayerLeftEdge.setVisibility(View.VISIBLE);
                    layoutLeftParams = (LinearLayout.LayoutParams) holder.mLayerLeftEdge.getLayoutParams();
                    layoutLeftParams.width = (int) mWidth;
                    holder.mLayerLeftEdge.setLayoutParams(layoutLeftParams);
                }
            }

            // Display like element over the moment
            holder.mHeartLeftView.setVisibility(View.INVISIBLE);
            // Both hearts are reset first, because a recycled holder may still show hearts from
            // another position.
            holder.mHeartRightView.setVisibility(View.INVISIBLE);
            boolean leftHeartFound = false;
            boolean rightHeartFound = false;

            // One heart is drawn per half of the element, at each segment's midpoint. The match
            // window is widened by the heart's width converted to ms, so a heart whose centre lies
            // just outside the element still shows. Example: heart 20 px, width 100, step 1000
            // gives an interval of 200 ms, so a midpoint up to 100 ms past either border counts.
            if (!mHighlightSegments.isEmpty()) {
                // Get the selected moments to display the hearts if needed
                for (HighlightSegment hightLightSegment : mHighlightSegments) {
                    // Get the center cursor of the moment
                    long xCursor = (long) (((hightLightSegment.getStartTime() * 1000) + (hightLightSegment.getEndTime() * 1000)) / 2);

                    // Get the margin to display the cursor
                    int heartSize = holder.mHeartLeftView.getMeasuredWidth();
                    // Compute the area for the cursor
                    int interval = (int) (((float) heartSize / mWidth) * mFrameStep);
                    if (xCursor + interval / 2 >= elementStartTime && xCursor - interval / 2 <= elementStopTime) {
                        // xPos is the midpoint in pixels from the element's left border and may be
                        // negative or beyond mWidth when only the heart's edge overlaps.
                        int xPos = (int) ((float) (xCursor - elementStartTime) / mFrameStep * mWidth);
                        // A midpoint in the left half places the left heart by its left margin;
                        // otherwise the right heart is placed by its right margin. Either way the
                        // heart is centred on xPos: xPos 30 with a 20 px heart gives leftMargin
                        // 20.
                        if (xPos < mWidth / 2) {
                            leftHeartFound = true;
                            holder.mHeartLeftView.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams layoutLike = (RelativeLayout.LayoutParams) holder.mHeartLeftView.getLayoutParams();
                            layoutLike.leftMargin = xPos - heartSize / 2;
                            layoutLike.rightMargin = 0;
                            holder.mHeartLeftView.setLayoutParams(layoutLike);
                        } else {
                            rightHeartFound = true;
                            holder.mHeartRightView.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams layoutLike = (RelativeLayout.LayoutParams) holder.mHeartRightView.getLayoutParams();
                            layoutLike.rightMargin = (int) mWidth - xPos - heartSize / 2;
                            layoutLike.leftMargin = 0;
                            holder.mHeartRightView.setLayoutParams(layoutLike);

                        }
                    } else {
                        // A segment outside this element resets only the hearts not already placed
                        // by an earlier segment, so a found heart is not undone.
                        if (!leftHeartFound) {
                            holder.mHeartLeftView.setVisibility(View.INVISIBLE);
                            RelativeLayout.LayoutParams layoutLike = (RelativeLayout.LayoutParams) holder.mHeartLeftView.getLayoutParams();
                            layoutLike.rightMargin = 0;
                            layoutLike.leftMargin = 0;
                            holder.mHeartLeftView.setLayoutParams(layoutLike);
                        }
                        if (!rightHeartFound) {
                            holder.mHeartRightView.setVisibility(View.INVISIBLE);
                            RelativeLayout.LayoutParams layoutLike = (RelativeLayout.LayoutParams) holder.mHeartRightView.getLayoutParams();
                            layoutLike.rightMargin = 0;
                            layoutLike.leftMargin = 0;
                            holder.mHeartRightView.setLayoutParams(layoutLike);
                        }
                    }
                    // Stop once both hearts are shown
                    if (leftHeartFound && rightHeartFound) {
                        // Each half has only one heart view, so once both are placed, further
                        // segments cannot change anything.
                        break;
                    }
                }
            } else {
                holder.mHeartLeftView.setVisibility(View.INVISIBLE);
                holder.mHeartRightView.setVisibility(View.INVISIBLE);
            }
            // Hide edges if not found
            if (!isLeftEdgeFound) {
                // GONE rather than INVISIBLE, so an unused layer takes no space in the row.
                holder.mLayerLeftEdge.setVisibility(View.GONE);
            }
            if (!isRightEdgeFound) {
                holder.mLayerRightEdge.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Spacers are only added once bitmaps exist; before the load finishes the strip is empty.
        return mBitmaps == null ? 0 : mBitmaps.size() + 6;
    }


    /**
     * The listener gets the current path and list before the strip is redrawn with the new
     * highlight layers.
     */
    private void notifyHighlightChanged() {
        mAdapterListener.onHighlightsChanged(mFilePath, mHighlightSegments);
        notifyDataSetChanged();
    }

    /**
     * Click event
     *  @param position Position of the item
     * @param positionX Position inside the item
     * @param allowLike Whether the click adds or removes a moment instead of opening it
     * @param isNotFilled Whether more moments can still be added
     */
    public void onItemClick(int position, int positionX, boolean allowLike, boolean isNotFilled) {
        // Clicks on spacers are ignored. Example: position 5, positionX 50, width 100, step 1000
        // gives currentCenter 2000 + 500 = 2500 ms; positionX / mWidth is float division because
        // mWidth is a float.
        boolean clickedOutsideHighlights = position < 3 || position >= getItemCount() - 3;
        if (!clickedOutsideHighlights) {
            if (mWidth > 0) {
                final int currentMomentPosition = position - 3;
                final long currentMomentStartDuration = mFrameStep * currentMomentPosition;
                final long currentCenter = (long) (currentMomentStartDuration + ((positionX / mWidth) * mFrameStep));

                // Extract the startTime of the currentCentre
                boolean foundItem = false;
                // A click counts as hitting a highlight when it lands within 3000 ms of the
                // segment's midpoint, even outside the segment itself; the loop stops at the first
                // hit.
                for (int i = 0; i < mHighlightSegments.size() && !foundItem; ++i) {
                    // Check if onMomentClicked
                    long startTime = (long) (mHighlightSegments.get(i).getStartTime() * 1000);
                    long endTime = (long) (mHighlightSegments.get(i).getEndTime() * 1000);
                    long centerTime = (startTime + endTime) / 2;
                    if (currentCenter >= centerTime - DEFAULT_MOMENTS_UNSELECT_MARGINE && currentCenter <= centerTime + DEFAULT_MOMENTS_UNSELECT_MARGINE) {
                        foundItem = true;
                    } else {
                        foundItem = false;
                    }
                    if (foundItem) {
                        if (!allowLike) {
                            mAdapterListener.onHighlightClick(centerTime);
                        } else {
                            // Removing while looping is harmless here, because foundItem is now
                            // true and ends the loop before the index shift matters.
                            mHighlightSegments.remove(i);
                            Collections.sort(mHighlightSegments, mComparator);
                            notifyHighlightChanged();
                        }
                    }
                }
                // Add moment to highlight
                if (allowLike && !foundItem) {
                    if (isNotFilled) {
                        addMomentToHighlights(currentCenter - mFrameStep / 2, currentCenter + mFrameStep / 2);
                        Collections.sort(mHighlightSegments, mComparator);
                        mergeHighlights();
                        notifyHighlightChanged();
                    } else {
                        // The caller signals through isNotFilled that no more moments are allowed,
                        // so the listener is told instead of adding one.
                        mAdapterListener.onHighlightsLimit();
                    }
                }
            }
        }
    }

    /**
     * Stricter than onItemClick: the point must lie inside a segment's start–end bounds, with no
     * 3000 ms margin around its midpoint.
     */
    public boolean isSelected(int position, int positionX) {
        boolean clickedOutsideHighlights = position < 3 || position >= getItemCount() - 3;
        if (!clickedOutsideHighlights) {
            final int currentMomentPosition = position - 3;
            final long currentMomentStartDuration = mFrameStep * currentMomentPosition;
            final long currentCenter = (long) (currentMomentStartDuration + ((positionX / mWidth) * mFrameStep));
            // Check whether the position lies inside a selected moment
            boolean foundItem = false;
            for (int i = 0; i < mHighlightSegments.size() && !foundItem; ++i) {
                long startTime = (long) (mHighlightSegments.get(i).getStartTime() * 1000);
                long endTime = (long) (mHighlightSegments.get(i).getEndTime() * 1000);
                if (currentCenter >= startTime && currentCenter <= endTime) {
                    foundItem = true;
                }
            }
            return foundItem;
        } else {
            return false;
        }
    }


    /**
     * Each bitmap is recycled, but mBitmaps and the item count stay as they are.
     */
    public void clearBitmaps() {
        if (mBitmaps != null) {
            for (Bitmap bitmap : mBitmaps) {
                bitmap.recycle();
            }
        }
    }

    public void cancelScanTask() {
        // Only a RUNNING task is cancelled; one still pending or finished is left alone.
        // cancel(true) also interrupts its worker thread.
        if (mTask != null && mTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            mTask.cancel(true);
        }
    }

    /**
     * @param startTime Start time in millisecond of the moment to add
     * @param endTime   End time in millisecond of the moment to add
     */
    private void addMomentToHighlights(long startTime, long endTime) {
        // Set when the new moment extends an existing segment instead of being added as a new one.
        boolean isEndInterval = false;
        // Clamp to the video bounds
        if (startTime < 0 ) {
            startTime = 0;
        }
        if (endTime > mVideoDuration) {
            endTime = mVideoDuration;
        }
        // Each segment is checked in turn: a moment fully inside one is dropped; one whose end
        // falls inside a segment moves that segment's start earlier; one whose start falls inside
        // moves its end later. Example: existing 2.0–3.0 s and new 1.5–2.5 s gives 1.5–3.0 s.
        for (int i = 0; i < mHighlightSegments.size(); ++i) {
            // Inteval already in the hislights
            long itemStartTime = (long) (mHighlightSegments.get(i).getStartTime() * 1000);
            long itemEndTime = (long) (mHighlightSegments.get(i).getEndTime() * 1000);
            if (startTime >= itemStartTime && endTime <= itemEndTime) {
                return;
            }
            // Out of interval align with the start time
            else if (endTime >= itemStartTime && endTime <= itemEndTime) {
                mHighlightSegments.set(i, new HighlightSegment(mFilePath, startTime / 1000.0, mHighlightSegments.get(i).getEndTime()));
                isEndInterval = true;
            }
            // Out of interval align with the end time
            else if (startTime >= itemStartTime && startTime <= itemEndTime) {
                mHighlightSegments.set(i, new HighlightSegment(mFilePath, mHighlightSegments.get(i).getStartTime(), endTime / 1000.0));
                isEndInterval = true;
            }
        }
        // Only a moment touching no existing segment is appended, in seconds; the caller re-sorts
        // afterwards.
        if (!isEndInterval) {
            final HighlightSegment highlightSegment = new HighlightSegment(mFilePath, startTime / 1000.0, endTime / 1000.0);
            mHighlightSegments.add(highlightSegment);
        }
    }

    /**
     * One pass over the sorted list: when the gap from a segment's end to the next start is at
     * most 500 ms, the two become one segment from the first start to the second end. ++i skips
     * the absorbed segment, so each pass joins at most two neighbours into one. Example: 1.0–2.0 s
     * and 2.3–3.0 s (gap 300 ms) become 1.0–3.0 s.
     */
    private void mergeHighlights() {
        List<HighlightSegment> mergedList = new ArrayList<>();
        for (int i = 0; i < mHighlightSegments.size(); ++i) {
            if (i == mHighlightSegments.size() - 1 || (mHighlightSegments.get(i + 1).getStartTime() * 1000) - mHighlightSegments.get(i).getEndTime() * 1000 > MOMENTS_MERGE_DURATION) {
                mergedList.add(mHighlightSegments.get(i));
            } else {
                HighlightSegment highlight = new HighlightSegment();
                highlight.setVideoFilePath(mFilePath);
                highlight.setStartTime(mHighlightSegments.get(i).getStartTime());
                highlight.setEndTime(mHighlightSegments.get(i + 1).getEndTime());
                mergedList.add(highlight);
                ++i;
            }
        }
        // The field is replaced, not edited in place, which is why lists returned earlier by
        // getSelectedHighLights no longer follow the adapter.
        mHighlightSegments = mergedList;
    }

    /**
     * Comparator to compare moments
     */
    private class HighlightComparator implements Comparator<HighlightSegment> {
        @Override
        public int compare(HighlightSegment highlight1, HighlightSegment highlight2) {
            // Orders by start time only; equal starts compare as 0, and Collections.sort is
            // stable, so their relative order is kept.
            return (highlight1.getStartTime() < highlight2.getStartTime() ? -1 : (highlight1.getStartTime() > highlight2.getStartTime() ? 1 : 0));
        }
    }

    /**
     * The view that contains the misc items
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The child views are looked up once per holder, and onBindViewHolder only changes their
         * visibility, size and margins.
         */
        @NonNull
        private final View mView;
        @NonNull
        private final ImageView mMomentView;
        @NonNull
        private final View mHeartLeftView;
        @NonNull
        private final View mHeartRightView;
        @NonNull
        private final View mLayerLeftEdge;
        @NonNull
        private final View mLayerRightEdge;

        /**
         * The ids come from moments_item_layout, which onCreateViewHolder inflates for every item.
         */
        ViewHolder(@NonNull final View view) {
            super(view);
            mView = view;
            mMomentView = (ImageView) mView.findViewById(R.id.moments_view);
            mHeartLeftView = mView.findViewById(R.id.moments_heart_left);
            mHeartRightView = mView.findViewById(R.id.moments_heart_right);
            mLayerLeftEdge = mView.findViewById(R.id.moments_layer_left_edge);
            mLayerRightEdge = mView.findViewById(R.id.moments_layer_right_edge);
        }
    }

    /**
     * Interact with the adapter
     */
    public interface AdapterListener {
        /**
         * Called from setVideoFilePath before the thumbnail load starts.
         */
        void onStartScan();

        /**
         * Called from the task's onPostExecute, just before the bitmaps are stored.
         */
        void onStopScan();

        /**
         * Receives the midpoint in ms of the clicked highlight when clicks are not allowed to add
         * or remove moments.
         */
        void onHighlightClick(long videoTimeMs);

        /**
         * Receives the adapter's live list after every load, add, remove or merge.
         */
        void onHighlightsChanged(String videoPath, List<HighlightSegment> highlights);

        /**
         * Called when a click would add a moment but isNotFilled was false.
         */
        void onHighlightsLimit();
    }
}
