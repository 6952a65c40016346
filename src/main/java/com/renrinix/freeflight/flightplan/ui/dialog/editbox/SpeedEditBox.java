/*
 * Dialog that edits a line speed in meters per second, prefilled with the current integer value.
 * When OK is pressed, it passes the parsed entry to its listener and then closes.
 */
package com.renrinix.freeflight.flightplan.ui.dialog.editbox;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.renrinix.freeflight.R;

public class SpeedEditBox extends FlightPlanEditBox {

    private static final int INVALID_SPEED = -1;

    @NonNull
    private final OnSpeedEditListener mSpeedEditListener;

    public SpeedEditBox(@NonNull Context context, @NonNull OnSpeedEditListener speedEditListener, int initialSpeed) {
        super(context);
        mSpeedEditListener = speedEditListener;
        init(initialSpeed);
    }

    private void init(int initialSpeed) {
        mTitleTextView.setText(R.string.line);
        mItemPropertyTextView.setText(R.string.flightplan_edit_speed);
        String value = Integer.toString(initialSpeed);
        mEditText.setText(value);
        // The cursor is placed after the prefilled digits so that typing appends to them.
        mEditText.setSelection(value.length());
        mUnitLabel.setText(R.string.m_per_second_unit);
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int newSpeed = INVALID_SPEED;
                try {
                    // Only plain integers parse here: "12" gives 12, while "12.5" or an empty
                    // field throws and leaves -1, which is still sent to the listener.
                    newSpeed = Integer.valueOf(mEditText.getText().toString());
                } catch (NumberFormatException e) {}

                mSpeedEditListener.onLineSpeedChanged(newSpeed);
                dismiss();
            }
        });
    }

}
