/*
 * Lists FlightData entries as tiles in a RecyclerView and marks the tile whose theme matches the
 * selected theme. setItems replaces the adapter's own list and setSelectedTheme stores the theme;
 * both then redraw every row. Each row shows its image when it has an image resource and its name
 * otherwise, and reports a tap to the optional listener with that row's theme. Tapping does not
 * move the highlight by itself; the caller has to pass the new theme back through
 * setSelectedTheme.
 */
package com.renrinix.freeflight.flightdirector.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.flightdirector.data.FlightData;
import com.renrinix.freeflight.flightdirector.util.SettingsParamsBuilder;
import com.renrinix.freeflight.util.ui.FontUtils;

import java.util.ArrayList;
import java.util.List;

public class FlightDataAdapter extends RecyclerView.Adapter {

    /**
     * Holds 0 until setSelectedTheme is called, so before that no tile is marked unless a row's
     * theme equals 0.
     */
    @SettingsParamsBuilder.Theme
    private int mSelectedTheme;
    @NonNull
    private Context mContext;
    @NonNull
    private List<FlightData> mItems;
    @Nullable
    private OnThemeSelectedListener mListener;

    public FlightDataAdapter(@NonNull Context context, @Nullable OnThemeSelectedListener listener) {
        mContext = context;
        mItems = new ArrayList<>();
        mListener = listener;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * reach the rows until setItems is called again.
     */
    public void setItems(@NonNull List<FlightData> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void setSelectedTheme(@SettingsParamsBuilder.Theme int theme) {
        mSelectedTheme = theme;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_flight_director_flight_data, parent, false);
        // Each holder gets the adapter's context, which it uses to load drawables, and the same
        // listener.
        return new FlightDataViewHolder(mContext, view, mListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((FlightDataViewHolder) holder).setView(mItems.get(position), mSelectedTheme);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public interface OnThemeSelectedListener {
        void onThemeSelected(@SettingsParamsBuilder.Theme int theme);
    }

    private static class FlightDataViewHolder extends RecyclerView.ViewHolder {

        @NonNull
        private Context mContext;
        @NonNull
        private View mRootView;
        @NonNull
        private ImageView mImageView;
        @NonNull
        private TextView mNameView;
        @Nullable
        private OnThemeSelectedListener mListener;

        FlightDataViewHolder(@NonNull Context context,
                             @NonNull View view,
                             @Nullable OnThemeSelectedListener listener) {
            super(view);
            mContext = context;
            mRootView = view.findViewById(R.id.flight_data_view);
            mImageView = (ImageView) view.findViewById(R.id.flight_data_image_view);
            mNameView = (TextView) view.findViewById(R.id.flight_data_name);
            mListener = listener;
            FontUtils.applyFont(context, mNameView);
        }

        void setView(@NonNull final FlightData flightData, @SettingsParamsBuilder.Theme int selectedTheme) {
            mRootView.setSelected(selectedTheme == flightData.getTheme());
            // A resource id above 0 shows the image; 0 or below shows the name instead. INVISIBLE
            // keeps the hidden view's space, so tiles keep one size.
            if (flightData.getImageRes() > 0) {
                mImageView.setImageDrawable(ContextCompat.getDrawable(mContext, flightData.getImageRes()));
                mImageView.setVisibility(View.VISIBLE);
                mNameView.setVisibility(View.INVISIBLE);
            } else {
                mImageView.setVisibility(View.INVISIBLE);
                mNameView.setText(flightData.getName());
                mNameView.setVisibility(View.VISIBLE);
            }

            // The click handler is set again on every bind so that a recycled holder reports the
            // theme of the row it currently shows.
            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional; with none, taps do nothing.
                    if (mListener != null) {
                        mListener.onThemeSelected(flightData.getTheme());
                    }
                }
            });
        }
    }
}
