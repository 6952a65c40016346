package com.renrinix.freeflight.flightplan;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.renrinix.freeflight.core.model.FlightPlanComponent;

/**
 * What to tell the user when a flight plan component is not ready: the component, the message,
 * and the dialog's positive and optional negative buttons.
 */
public class FlightPlanComponentError {

    /**
     * Never null; the getter returns this same component.
     */
    @NonNull
    private final FlightPlanComponent mComponent;

    @StringRes
    private final int mMessage;

    @StringRes
    private final int mPositiveActionButtonText;

    /**
     * May be null; the getter hands it back unchanged, and the code showing the dialog decides
     * what a null listener means.
     */
    @Nullable
    private final DialogInterface.OnClickListener mPositiveActionButtonOnClickListener;

    /**
     * 0 when the dialog has no negative button.
     */
    @StringRes
    private final int mNegativeActionButtonText;

    @Nullable
    private final DialogInterface.OnClickListener mNegativeActionButtonOnClickListener;

    /**
     * Builds an error with only a positive button: the negative text is 0 and its listener null.
     */
    public FlightPlanComponentError(@NonNull FlightPlanComponent component, @StringRes int message,
                                    @StringRes int positiveActionButtonText, @Nullable DialogInterface.OnClickListener positiveActionButtonOnClickListener) {
        this(component, message, positiveActionButtonText, positiveActionButtonOnClickListener, 0, null);
    }

    /**
     * Values are kept exactly as passed and nothing is checked, so a 0 positive text or null
     * listeners stay as they are.
     */
    public FlightPlanComponentError(@NonNull FlightPlanComponent component, @StringRes int message,
                                    @StringRes int positiveActionButtonText, @Nullable DialogInterface.OnClickListener positiveActionButtonOnClickListener,
                                    @StringRes int negativeActionButtonText, @Nullable DialogInterface.OnClickListener negativeActionButtonOnClickListener) {
        mComponent = component;
        mMessage = message;
        mPositiveActionButtonText = positiveActionButtonText;
        mPositiveActionButtonOnClickListener = positiveActionButtonOnClickListener;
        mNegativeActionButtonText = negativeActionButtonText;
        mNegativeActionButtonOnClickListener = negativeActionButtonOnClickListener;
    }

    @NonNull
    public FlightPlanComponent getComponent() {
        return mComponent;
    }

    @StringRes
    public int getMessage() {
        return mMessage;
    }

    @StringRes
    public int getPositiveActionButtonText() {
        return mPositiveActionButtonText;
    }

    @Nullable
    public DialogInterface.OnClickListener getPositiveActionButtonOnClickListener() {
        return mPositiveActionButtonOnClickListener;
    }

    @StringRes
    public int getNegativeActionButtonText() {
        return mNegativeActionButtonText;
    }

    @Nullable
    public DialogInterface.OnClickListener getNegativeActionButtonOnClickListener() {
        return mNegativeActionButtonOnClickListener;
    }
}
