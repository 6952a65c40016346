/*
 * Shows return-home availability and two GPS signal gauges, one for the drone and one for the
 * controller. The constructor wraps the signal drawable resource in two separate ClipDrawables
 * that clip horizontally from the left, tints both image views green and keeps the drawables.
 * update turns each signal level into a clip level, so a stronger signal reveals more of the
 * drawable's width. The return-home icon is tinted green and fully opaque when available, and
 * otherwise untinted and drawn at 30% opacity.
 */
package com.renrinix.freeflight.settings.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;
import com.renrinix.freeflight.settings.model.GpsStatusesSettingsEntry;
import com.renrinix.freeflight.util.ui.FontUtils;

public class GpsStatusesViewHolder extends SettingsViewHolder<GpsStatusesSettingsEntry<DroneModel, SkyControllerModel>> {

    private final TextView mSettingsNameTextView;
    private final ImageView mReturnHomeImageView;
    /**
     * ClipDrawable levels run from 0 (nothing shown) to 10000 (full width); setLevel on these
     * drawables is the only gauge update.
     */
    private final ClipDrawable mDroneGpsClipDrawable;
    private final ClipDrawable mControllerGpsClipDrawable;

    /**
     * Gravity.LEFT is used rather than START, so the gauges fill from the left even in
     * right-to-left layouts.
     */
    @SuppressWarnings("ResourceType")
    @SuppressLint("RtlHardcoded")
    public GpsStatusesViewHolder(@NonNull final View itemView) {
        super(itemView);

        final Context context = itemView.getContext();

        mSettingsNameTextView = (TextView) itemView.findViewById(R.id.text_view_name);
        final TextView droneTextView = (TextView) itemView.findViewById(R.id.text_drone);
        final TextView controllerTextView = (TextView) itemView.findViewById(R.id.text_controller);
        final TextView homePositionTextView = (TextView) itemView.findViewById(R.id.text_home_position);

        final ImageView droneGpsImageView = (ImageView) itemView.findViewById(R.id.image_gps_drone_status);
        final ImageView controllerGpsImageView = (ImageView) itemView.findViewById(R.id.image_gps_controller_status);
        mReturnHomeImageView = (ImageView) itemView.findViewById(R.id.image_home_position_status);

        // Each gauge gets its own ClipDrawable so the drone and controller levels are held apart.
        mDroneGpsClipDrawable = new ClipDrawable(ContextCompat.getDrawable(context, R.drawable.settings_signal_status), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        mControllerGpsClipDrawable = new ClipDrawable(ContextCompat.getDrawable(context, R.drawable.settings_signal_status), Gravity.LEFT, ClipDrawable.HORIZONTAL);

        droneGpsImageView.setImageDrawable(mDroneGpsClipDrawable);
        droneGpsImageView.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.green));

        controllerGpsImageView.setImageDrawable(mControllerGpsClipDrawable);
        controllerGpsImageView.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.green));

        FontUtils.applyFont(context, mSettingsNameTextView);
        FontUtils.applyFont(context, droneTextView);
        FontUtils.applyFont(context, controllerTextView);
        FontUtils.applyFont(context, homePositionTextView);
    }

    @Override
    public void update(@NonNull final GpsStatusesSettingsEntry<DroneModel, SkyControllerModel> value) {
        if (value.isReturnHomeAvailable()) {
            mReturnHomeImageView.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.green));
            mReturnHomeImageView.setAlpha(1f);
        } else {
            // Clearing the filter drops the green tint set when return home was available.
            mReturnHomeImageView.setColorFilter(null);
            mReturnHomeImageView.setAlpha(0.3f);
        }

        mControllerGpsClipDrawable.setLevel(getDrawableLevelFromSignalLevel(value.getControllerGpsLevel()));
        mDroneGpsClipDrawable.setLevel(getDrawableLevelFromSignalLevel(value.getDroneGpsLevel()));
    }

    /**
     * Maps a signal level to a quarter of the clip range: below 1 gives 0, 1 gives 2500, 2 gives
     * 5000, 3 gives 7500, and 4 or more gives 10000. For example a level of 2 shows half the bars,
     * and negative levels show none.
     */
    private static int getDrawableLevelFromSignalLevel(final int signalLevel) {
        return signalLevel < 1 ? 0 :
               signalLevel < 2 ? 2500 :
               signalLevel < 3 ? 5000 :
               signalLevel < 4 ? 7500 :
               10000;
    }
}
