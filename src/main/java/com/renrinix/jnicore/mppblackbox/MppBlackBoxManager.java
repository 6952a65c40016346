/*
 * Wraps a native manager object reached through a long handle. Loading the class runs native
 * static setup once. The constructor builds the native object from a Mux reference's C pointer and
 * an optional listener. Button actions and piloting info are forwarded with that handle until
 * destroy releases it, and finalize flags instances never destroyed.
 */
package com.renrinix.jnicore.mppblackbox;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.renrinix.mux.Mux;

public class MppBlackBoxManager {

    private static final String TAG = "MppBlackBoxManager";

    /**
     * Native handle; zero means not created or already destroyed.
     */
    private long mNativeManager;


    static {
        // A failed setup is only logged, so class loading still succeeds.
        int ret = nativeStaticInit();
        if (ret != 0) {
            Log.e(TAG, "Failed to initialize !");
        }
    }

    public MppBlackBoxManager(@NonNull Mux.Ref muxRef, @Nullable MppBlackBoxManagerListener listener) throws MppBlackBoxManagerException {
        mNativeManager = 0;
        mNativeManager = nativeNew(muxRef.getCPtr(), listener);
        // A zero handle means creation failed, so the exception keeps a half-built instance from
        // being returned.
        if (mNativeManager == 0) {
            throw new MppBlackBoxManagerException("nativeNew failed!");
        }
    }

    public void destroy() {
        // Zeroing after release makes any later destroy call do nothing.
        if (mNativeManager != 0) {
            nativeDestroy(mNativeManager);
            mNativeManager = 0;
        }
    }

    /**
     * Returns the native call's int result as is.
     */
    public int sendButtonAction(int action) {
        return nativeSendButtonAction(mNativeManager, action);
    }

    public int sendPilotingInfo(@NonNull PilotingInfo info) {
        return nativeSendPilotingInfo(mNativeManager, info);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (mNativeManager != 0) {
                // Raised when an instance is finalized with its handle still set, to flag one
                // collected without destroy.
                throw new RuntimeException("Leaking " + this + " was not destroyed!");
            }
        } finally {
            super.finalize();
        }
    }

    private static native int nativeStaticInit();
    private native long nativeNew(long muxCPtr, Object listener);
    private native void nativeDestroy(long managerCPtr);
    private native int nativeSendButtonAction(long managerCPtr, int action);
    private native int nativeSendPilotingInfo(long managerCPtr, PilotingInfo info);

}
