package com.renrinix.freeflight.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Spinner that tells a listener when its drop-down opens and when it closes again.
 */
public class CustomSpinner extends AppCompatSpinner {

    public interface OnSpinnerOpenStateChangedListener {
        void onOpenStateChanged(@NonNull Spinner spinner, boolean opened);
    }

    @Nullable
    private OnSpinnerOpenStateChangedListener mListener;
    private boolean mOpened;

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSpinnerEventsListener(@Nullable OnSpinnerOpenStateChangedListener listener) {
        mListener = listener;
    }

    @Override
    public boolean performClick() {
        // Set before the listener runs and before super opens the drop-down, so the next window
        // focus gain is read as the close.
        mOpened = true;
        if (mListener != null) {
            mListener.onOpenStateChanged(this, true);
        }
        // The base spinner still handles the click and opens its drop-down.
        return super.performClick();
    }

    /**
     * The drop-down has closed once the window holding the spinner gets the focus back.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Only a drop-down opened by performClick reports a close. Clearing the flag first makes
        // each opening report a single close.
        if (mOpened && hasWindowFocus) {
            mOpened = false;
            if (mListener != null) {
                mListener.onOpenStateChanged(this, false);
            }
        }
    }
}
