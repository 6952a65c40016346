/*
 * Feeds a RecyclerView with a flat list of gallery elements in which group headers are mixed with
 * media tiles. Each element's type chooses between the two holder classes. The adapter keeps the
 * current selection mode and passes it to every media holder on bind. Media holders hold no
 * selection state of their own: they ask the listener whether an item is selected, and they report
 * clicks, additions and removals back to it.
 */
package com.renrinix.freeflight.gallery.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.gallery.data.GalleryElement;
import com.renrinix.freeflight.gallery.data.GalleryHeader;
import com.renrinix.freeflight.gallery.data.GalleryMedia;
import com.renrinix.freeflight.gallery.fragment.AbsMediaFragment;
import com.renrinix.freeflight.media.MediaSizeUtils;
import com.renrinix.freeflight.util.ui.FontUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This class is responsible of displaying the list of medias
 */
public class GalleryMediaAdapter extends RecyclerView.Adapter {

    /**
     * Selection is keyed by media name: isMediaSelected and removeSelection both receive
     * GalleryMedia.getName().
     */
    public interface OnClickMediaListener {
        boolean isMediaSelected(@NonNull String mediaId);

        void onMediaClicked(@NonNull GalleryMedia media);

        void addSelection(@NonNull GalleryMedia media);

        void removeSelection(@NonNull String name);
    }

    @NonNull
    private final Context mContext;

    @AbsMediaFragment.SelectionMode
    private int mMode = AbsMediaFragment.DEFAULT_MODE;

    /**
     * The adapter owns this list; setItems copies the given entries into it rather than keeping
     * the caller's list.
     */
    @NonNull
    private List<GalleryElement> mMediasList;

    @Nullable
    private OnClickMediaListener mListener;

    public GalleryMediaAdapter(@NonNull Context context) {
        mContext = context;

        mMediasList = new ArrayList<>();
    }

    /**
     * Set the list to display
     */
    public void setItems(@NonNull List<GalleryElement> list) {
        mMediasList.clear();
        mMediasList.addAll(list);

        notifyDataSetChanged();
    }

    /**
     * Rebinds every row so the play icons, backgrounds and click behaviour follow the new mode.
     */
    public void setSelectionMode(@AbsMediaFragment.SelectionMode int mode) {
        mMode = mode;

        notifyDataSetChanged();
    }

    /**
     * Holders take the listener at creation time, so holders that already exist keep the listener
     * they were built with.
     */
    public void setListener(@NonNull OnClickMediaListener listener) {
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // Any view type other than media or header leaves the holder null.
        if (viewType == GalleryElement.TYPE_MEDIA) {
            View itemView = View.inflate(parent.getContext(), R.layout.item_gallery_media, null);

            viewHolder = new ItemViewHolder(mContext, itemView, mListener);
        } else if (viewType == GalleryElement.TYPE_HEADER) {
            View itemView = View.inflate(parent.getContext(), R.layout.item_gallery_media_header, null);

            viewHolder = new HeaderViewHolder(mContext, itemView);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Chooses the cast by holder class, which matches the element type because
        // onCreateViewHolder built the holder from getItemViewType.
        if (holder instanceof HeaderViewHolder)
            ((HeaderViewHolder) holder).setView((GalleryHeader) mMediasList.get(position));
        else if (holder instanceof ItemViewHolder)
            ((ItemViewHolder) holder).setView((GalleryMedia) mMediasList.get(position), mMode);
    }

    @Override
    public int getItemCount() {
        return mMediasList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mMediasList.get(position).getType();
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * Shared by every item holder and fixed to UTC, so a duration taken as milliseconds
         * formats as minutes and seconds with no local offset added: 75000 gives "01:15". Any
         * hours are dropped, so 3675000 also gives "01:15".
         */
        private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("mm:ss", Locale.getDefault());

        static {
            DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @NonNull
        private final ImageView mPreviewView;

        @NonNull
        private final ImageView mPlayButton;

        @NonNull
        private final ImageView mBestOfView;

        @NonNull
        private final TextView mDurationView;

        @NonNull
        private final TextView mSizeView;

        @NonNull
        private final RelativeLayout mLayout;

        @Nullable
        private OnClickMediaListener mOnClickMediaListener;

        @NonNull
        private final Context mContext;

        ItemViewHolder(@NonNull Context context, @NonNull View itemView, @Nullable OnClickMediaListener listener) {
            super(itemView);

            mContext = context;
            mOnClickMediaListener = listener;

            mPreviewView = (ImageView) itemView.findViewById(R.id.media_preview);
            mLayout = (RelativeLayout) itemView.findViewById(R.id.media_layout);

            mPlayButton = (ImageView) itemView.findViewById(R.id.media_play);
            mBestOfView = (ImageView) itemView.findViewById(R.id.media_bestof_available);
            mDurationView = (TextView) itemView.findViewById(R.id.media_duration);
            mSizeView = (TextView) itemView.findViewById(R.id.media_size);

            FontUtils.applyFont(mContext, mDurationView, Typeface.BOLD);
            FontUtils.applyFont(mContext, mSizeView, Typeface.BOLD);
        }

        void setView(final GalleryMedia media, final int mode) {
            mDurationView.setText(DATE_FORMAT.format(media.getDuration()));
            mSizeView.setText(MediaSizeUtils.getSizeText(media.getSize()));
            Glide.with(mContext)
                    .load(media.getPath())
                    .into(mPreviewView);
            // The duration label shows only for videos whose duration is zero or more.
            mDurationView.setVisibility(media.isVideo() && media.getDuration() >= 0 ? View.VISIBLE : View.GONE);

            // The play overlay appears only in default mode, where a tap opens the media instead
            // of toggling it.
            mPlayButton.setVisibility(mode == AbsMediaFragment.DEFAULT_MODE && media.isVideo() ? View.VISIBLE : View.GONE);
            mBestOfView.setVisibility(media.isBestOfSupported() ? View.VISIBLE : View.GONE);

            setMode(mode);

            // The highlight is taken from the listener on each bind, since recycled views would
            // otherwise keep another item's selected state.
            mLayout.setSelected(mOnClickMediaListener != null && mOnClickMediaListener.isMediaSelected(media.getName()));

            mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The mode is captured at bind time; setSelectionMode rebinds every row, so
                    // the captured value stays current.
                    if (mOnClickMediaListener != null && mode == AbsMediaFragment.DEFAULT_MODE) {
                        mOnClickMediaListener.onMediaClicked(media);
                    } else {
                        // In a selection mode a tap flips the highlight and then adds the media to
                        // the listener's selection or removes it by name.
                        mLayout.setSelected(!mLayout.isSelected());

                        if(mLayout.isSelected()) {
                            mOnClickMediaListener.addSelection(media);
                        } else {
                            mOnClickMediaListener.removeSelection(media.getName());
                        }
                    }
                }
            });
        }

        private void setMode(@AbsMediaFragment.SelectionMode int mode) {
            Drawable drawable = mLayout.getBackground();

            if (drawable != null) {
                // Uses the selection-mode constant as the drawable level, so a level-aware
                // background can change its look per mode.
                drawable.setLevel(mode);
            }
        }
    }

    // Header group of a list of medias
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {

        @NonNull
        private final TextView mTitleView;

        @NonNull
        private final TextView mCountView;

        @NonNull
        private final Context mContext;

        HeaderViewHolder(@NonNull Context context, @NonNull View itemView) {
            super(itemView);
            mContext = context;
            mTitleView = (TextView) itemView.findViewById(R.id.media_header_label);
            mCountView = (TextView) itemView.findViewById(R.id.media_videos_count);

            FontUtils.applyFont(mContext, mTitleView);
            FontUtils.applyFont(mContext, mCountView);
        }

        public void setView(GalleryHeader header) {
            mTitleView.setText(header.getTitle());

            // Any count above one picks the plural string, so 3 gives media_several; 1 or 0 gives
            // media_one. The count is passed as the format argument either way.
            int stringId = header.getCount() > 1 ? R.string.media_several : R.string.media_one;

            mCountView.setText(mContext.getString(stringId, header.getCount()));
        }
    }

}
