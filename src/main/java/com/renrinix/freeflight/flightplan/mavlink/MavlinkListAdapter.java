/*
 * Lists saved flight plans in an ArrayAdapter, newest first, where each cell shows a screenshot
 * thumbnail, the title, the formatted date and the product name. The list passed in is sorted in
 * place by the constructor, and add re-sorts the adapter after every insertion. Thumbnails are
 * decoded from each plan's screenshot file on first display and kept in an LRU cache keyed by
 * uuid; forceUpdateBitmap empties that cache so the files are read again. One position can be
 * marked selected, and its cell is painted with a highlight colour.
 */
package com.renrinix.freeflight.flightplan.mavlink;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.flightplan.mavlink.ui.SquareImageView;
import com.renrinix.freeflight.flightplan.model.SavedPlanParser;
import com.renrinix.freeflight.flightplan.model.plan.SavedPlanGeneralInfo;
import com.renrinix.freeflight.util.ui.FontUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class MavlinkListAdapter extends ArrayAdapter<SavedPlanGeneralInfo> {

    private static final String TAG = MavlinkListAdapter.class.getSimpleName();

    /**
     * The limit is in bytes because sizeOf below returns each bitmap's byte count: a 1000x500
     * ARGB_8888 screenshot takes 1000*500*4 = 2,000,000 bytes, so two fit in 4,194,304, and adding
     * a third evicts the least recently used one.
     */
    private static final int CACHE_SIZE = 4 * 1024 * 1024; // 4MiB

    @NonNull
    private final Context mContext;

    @NonNull
    private final LruCache<String, Bitmap> mBitmapCache = new LruCache<String, Bitmap>(CACHE_SIZE) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /**
     * Negating the date comparison reverses its natural order, so the plan whose getDate()
     * compares greater is placed first.
     */
    @NonNull
    private final Comparator<SavedPlanGeneralInfo> mSavedPlanItemComparator = new Comparator<SavedPlanGeneralInfo>() {

        @Override
        public int compare(SavedPlanGeneralInfo lhs, SavedPlanGeneralInfo rhs) {
            return -lhs.getDate().compareTo(rhs.getDate());
        }
    };

    /**
     * -1 means no cell is highlighted, since adapter positions start at 0.
     */
    private int mSelectedPosition = -1;
    private int mSelectedColor;

    public MavlinkListAdapter(@NonNull Context context, int resource, @NonNull List<SavedPlanGeneralInfo> savedPlanItems) {
        super(context, resource, savedPlanItems);

        mContext = context;

        // Sorts the caller's list itself, which ArrayAdapter also keeps as its backing list, so
        // the caller sees the new order too.
        Collections.sort(savedPlanItems, mSavedPlanItemComparator);

        mSelectedColor = ContextCompat.getColor(context, R.color.mavlink_selected_green);
    }

    @Override
    public void add(@NonNull SavedPlanGeneralInfo object) {
        super.add(object);
        // Re-sorting after each insertion keeps the newest-first order, so existing items can
        // shift to other positions.
        sort(mSavedPlanItemComparator);
    }

    public void forceUpdateBitmap() {
        // Evicting everything makes the next getView calls decode the screenshot files again, and
        // notifyDataSetChanged then redraws the visible cells.
        mBitmapCache.evictAll();
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes whenever sorting moves it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        SquareImageView mapImageView;
        TextView titleTextView;
        TextView dateTextView;
        TextView productTextView;

        // Child views are looked up only when a cell is inflated and are kept in a ViewHolder tag,
        // so recycled cells skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mavlink_cell, parent, false);

            titleTextView = (TextView) convertView.findViewById(R.id.text_title);
            dateTextView = (TextView) convertView.findViewById(R.id.text_date);
            productTextView = (TextView) convertView.findViewById(R.id.text_product);
            mapImageView = (SquareImageView) convertView.findViewById(R.id.image_map);

            mapImageView.setHeightWidthRatio(0.5f);

            FontUtils.applyFont(mContext, titleTextView);
            FontUtils.applyFont(mContext, dateTextView);
            FontUtils.applyFont(mContext, productTextView);

            viewHolder = new ViewHolder(mapImageView, titleTextView, dateTextView, productTextView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

            mapImageView = viewHolder.mapImageView;
            titleTextView = viewHolder.titleTextView;
            dateTextView = viewHolder.dateTextView;
            productTextView = viewHolder.productTextView;
        }

        SavedPlanGeneralInfo savedPlanItem = getItem(position);

        Bitmap cachedBitmap = null;
        String uuid = savedPlanItem.getUuid();
        // A plan without a uuid gets no cache lookup and no decode, which leaves bitmap null.
        if (uuid != null) {
            cachedBitmap = mBitmapCache.get(uuid);
        }
        Bitmap bitmap = null;
        if (cachedBitmap != null) {
            bitmap = cachedBitmap;
        } else if(uuid != null) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // A failed decode returns null and is not cached, so the file is tried again the next
            // time this cell is drawn.
            bitmap = BitmapFactory.decodeFile(SavedPlanParser.getSavedPlanScreenshotFilePath(uuid), opt);
            if (bitmap != null) {
                mBitmapCache.put(uuid, bitmap);
            }
        }

        // Setting null clears any thumbnail that a recycled cell may still show from another plan.
        mapImageView.setImageBitmap(bitmap);
        mapImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        titleTextView.setText(savedPlanItem.getTitle());
        dateTextView.setText(savedPlanItem.getDateFormatted());
        productTextView.setText(ARDiscoveryService.getProductName(savedPlanItem.getProduct()));

        // Both branches set the background because a recycled cell may still carry the highlight
        // of a previously selected row; 0 is a fully transparent colour.
        if (position == mSelectedPosition) {
            convertView.setBackgroundColor(mSelectedColor);
        } else {
            convertView.setBackgroundColor(0);
        }

        return convertView;
    }

    private static class ViewHolder {

        @NonNull
        public final SquareImageView mapImageView;

        @NonNull
        public final TextView titleTextView;

        @NonNull
        public final TextView dateTextView;

        @NonNull
        public final TextView productTextView;

        public ViewHolder(@NonNull SquareImageView mapImageView, @NonNull TextView titleLabel, @NonNull TextView dateTextView, @NonNull TextView productTextView) {
            this.mapImageView = mapImageView;
            this.titleTextView = titleLabel;
            this.dateTextView = dateTextView;
            this.productTextView = productTextView;
        }
    }
}
