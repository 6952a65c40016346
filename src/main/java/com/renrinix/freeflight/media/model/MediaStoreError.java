/*
 * Pairs a data-transfer error code with the provider that reported it; isSuccess treats the OK
 * code as success, so one type carries both outcomes.
 */
package com.renrinix.freeflight.media.model;

import android.support.annotation.NonNull;

import com.renrinix.arsdk.ardatatransfer.ARDATATRANSFER_ERROR_ENUM;
import com.renrinix.freeflight.util.observer.IObserver;

/**
 * Represents concrete data transfer error.
 */
public class MediaStoreError {

    @NonNull
    protected final IProvider mErrorProvider;

    @NonNull
    protected final ARDATATRANSFER_ERROR_ENUM mConcreteError;

    public MediaStoreError(@NonNull IProvider provider, @NonNull ARDATATRANSFER_ERROR_ENUM error) {
        mErrorProvider = provider;
        mConcreteError = error;
    }

    /**
     * Map operation success enum to boolean.
     * @return - operation success state
     */
    public boolean isSuccess() {
        // Only the OK value counts as success, and every other enum value is a failure.
        return mConcreteError == ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK;
    }

    @Override
    public String toString() {
        // Produces the enum name, then " code: ", then the value returned by getValue().
        return mConcreteError.toString() + " code: " + mConcreteError.getValue();
    }

    public interface IProvider {
        void unregisterErrorObserver(IObserver<MediaStoreError> observer);
    }

}
