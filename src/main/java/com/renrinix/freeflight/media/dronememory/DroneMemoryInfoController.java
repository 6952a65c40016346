/*
 * Keeps a media count label and a storage pie chart with a free/total label up to date for the
 * drone. Storage updates come from a Model.Listener that is registered only between start() and
 * stop(). Each model change reads total and used megabytes and redraws only when they differ from
 * the cached values and the total is positive. The count is pushed in from outside through
 * updateMediaCount.
 */
package com.renrinix.freeflight.media.dronememory;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.view.PieChart;

public class DroneMemoryInfoController {

    /**
     * Divides a megabyte value to get the number shown next to the gigabyte unit string; for
     * example, 2048 becomes 2.
     */
    private static final int MEGABYTE_TO_GIBABYTE_DIVISER = 1024;
    /**
     * Thresholds compared against an integer percentage of used space.
     */
    private static final int MEMORY_SPACE_LOW_LIMIT_PERCENTAGE = 25;
    private static final int MEMORY_SPACE_HIGHT_LIMIT_PERCENTAGE = 75;

    private final Context mContext;
    private final TextView mMediaCountTextView;
    private final PieChart mPieChart;
    private final TextView mMemorySpaceTextView;
    private final DroneModel mDroneModel;

    /**
     * The caches start at -1, so the first non-negative values always cause a redraw.
     */
    private int mTotalSizeInMByte = -1;
    private int mUsedSizeInMByte = -1;
    private int mCount = -1;

    public DroneMemoryInfoController(@NonNull Context context, @NonNull View rootView, @NonNull Model droneModel) {
        mContext = context;
        mMediaCountTextView = (TextView) rootView.findViewById(R.id.text_media_count);
        mPieChart = (PieChart) rootView.findViewById(R.id.pie_chart_memory_space);
        mMemorySpaceTextView = (TextView) rootView.findViewById(R.id.text_memory_space);
        // The cast means the constructor accepts only a DroneModel at run time; any other Model
        // throws ClassCastException.
        mDroneModel = (DroneModel) droneModel;

        FontUtils.applyFont(mContext, mMediaCountTextView);
        FontUtils.applyFont(mContext, mMemorySpaceTextView);
    }

    public void start() {
        mDroneModel.addListener(mDroneModelListener);
    }

    public void stop() {
        mDroneModel.removeListener(mDroneModelListener);
    }

    public void updateMediaCount(int count) {
        if (mCount != count) {
            mCount = count;
            mMediaCountTextView.setText(mContext.getString(R.string.media_count, count));
        }
    }

    private void updateStorageSizeInfo(int totalSizeInMByte, int usedSizeInMByte) {
        // Requiring total > 0 keeps the percentage divisions below from dividing by zero. It also
        // means a zero total leaves the previous display in place.
        if ((totalSizeInMByte != mTotalSizeInMByte || usedSizeInMByte != mUsedSizeInMByte) && totalSizeInMByte > 0) {
            mTotalSizeInMByte = totalSizeInMByte;
            mUsedSizeInMByte = usedSizeInMByte;
            // A used value above the total is clamped to 0 free space, so the pie never gets a
            // negative slice.
            final float remainingSizeInMb = (totalSizeInMByte - usedSizeInMByte < 0) ? 0 : totalSizeInMByte - usedSizeInMByte;
            final float[] data = new float[]{usedSizeInMByte, remainingSizeInMb};
            int color = R.color.media_memory_used_orange;
            // The percentage uses integer division. For example, with a total of 1000, a used
            // value of 800 gives 80 (red), 200 gives 20 (green), and 250 gives exactly 25
            // (orange).
            if(usedSizeInMByte * 100 / totalSizeInMByte > MEMORY_SPACE_HIGHT_LIMIT_PERCENTAGE){
                color = R.color.media_memory_used_red;
            } else if(usedSizeInMByte * 100 / totalSizeInMByte < MEMORY_SPACE_LOW_LIMIT_PERCENTAGE){
                color = R.color.media_memory_used_green;
            }
            final int colorUsed = ContextCompat.getColor(mContext, color);
            final int colorNonUsed = ContextCompat.getColor(mContext, R.color.media_memory_non_used);
            final int[] colors = new int[]{colorUsed, colorNonUsed};
            mPieChart.setData(data, colors);
            // For example, 1536 MB free becomes 1.5 and 4096 MB total becomes 4.0, which
            // formatSize prints as " 1.5" and "4".
            final float remainingSize = remainingSizeInMb / MEGABYTE_TO_GIBABYTE_DIVISER;
            final float totalSize = (float) mTotalSizeInMByte / (float) MEGABYTE_TO_GIBABYTE_DIVISER;
            mMemorySpaceTextView.setText(mContext.getString(R.string.media_free_space_size, formatSize(remainingSize), formatSize(totalSize), mContext.getString(R.string.media_gigabyte)));
        }

    }

    @NonNull
    private static String formatSize(float size) {
        // Whole values print without decimals. Other values use width 4 and one decimal, in the
        // default locale, so the separator may be a comma.
        if (size == ((long) size)) {
            return String.format("%d", (long) size);
        } else {
            return String.format("%4.1f", size);
        }
    }

    /**
     * Reads both sizes from the model on every change; updateStorageSizeInfo decides whether
     * anything is redrawn.
     */
    private final Model.Listener mDroneModelListener =  new Model.Listener() {
        @Override
        public void onChange() {
            final int memorySizeInMByte = mDroneModel.getMemorySizeInMByte();
            final int memoryUsedSizeInMByte = mDroneModel.getUsedMemorySizeInMByte();
            updateStorageSizeInfo(memorySizeInMByte, memoryUsedSizeInMByte);
        }
    };

}
