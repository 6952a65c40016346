/*
 * Dialog that edits the altitude of one point, prefilled with its current value in meters. When OK
 * is pressed, it reports the parsed entry to a listener along with the point's type and index.
 * Input that cannot be parsed is still reported, as -1, so the listener decides how to handle it.
 */
package com.renrinix.freeflight.flightplan.ui.dialog.editbox;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.renrinix.freeflight.R;

import java.util.Locale;

public class AltitudeEditBox extends FlightPlanEditBox {

    private static final float INVALID_ALTITUDE = -1;

    private final int mPointType;
    private final int mPointIndex;

    @NonNull
    private final OnPointAltitudeChanged mAltitudeChangedListener;

    public AltitudeEditBox(@NonNull Context context, @NonNull OnPointAltitudeChanged altitudeChangedListener, int pointType, int pointIndex, float initialAltitude) {
        super(context);
        this.mPointType = pointType;
        this.mPointIndex = pointIndex;
        this.mAltitudeChangedListener = altitudeChangedListener;
        init(pointType, initialAltitude);
    }

    private void init(int pointType, float initialAltitude) {
        // Type 0 gets the waypoint title; any other value gets the poi title.
        mTitleTextView.setText(pointType == 0 ? R.string.waypoint : R.string.poi);
        mItemPropertyTextView.setText(R.string.flightplan_edit_altitude);
        // Whole values are shown without decimals and others with one, so 12.0 shows as "12" and
        // 12.5 as "12.5".
        String format = (initialAltitude - Math.floor(initialAltitude) != 0.0) ? "%.1f" : "%.0f";
        String value = String.format(Locale.ENGLISH, format, initialAltitude);
        mEditText.setText(value);
        // The cursor is placed after the prefilled text so that typing continues from its end.
        mEditText.setSelection(value.length());
        mUnitLabel.setText(R.string.meter_unit);

        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float newAltitude = INVALID_ALTITUDE;
                try {
                    newAltitude = Float.valueOf(mEditText.getText().toString());
                } catch (NumberFormatException e) {}

                mAltitudeChangedListener.onPointAltitudeChanged(mPointType, mPointIndex, newAltitude);
                dismiss();
            }
        });
    }
}
