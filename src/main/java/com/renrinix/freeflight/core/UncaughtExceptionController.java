/*
 * Installs a process-wide default uncaught exception handler that first tries to disconnect the
 * drone through the ConnectionManager, then passes the crash on to whatever default handler was
 * installed before start() ran.
 */
package com.renrinix.freeflight.core;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.core.connection.ConnectionManager;

import javax.annotation.Nullable;

public class UncaughtExceptionController {

    @NonNull
    private final ConnectionManager mConnectionManager;
    private boolean mStarted = false;
    @Nullable
    private Thread.UncaughtExceptionHandler mDefaultUncaughExceptionHandler;
    @NonNull
    private Thread.UncaughtExceptionHandler mUncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // Any failure while disconnecting is swallowed so it cannot replace the original
            // throwable before that throwable reaches the previous handler.
            try {
                mConnectionManager.disconnectDrone();
            } catch (Exception e) {
                //  exception occurred during disconnection
            }
            if (mDefaultUncaughExceptionHandler != null) {
                mDefaultUncaughExceptionHandler.uncaughtException(thread, ex);
            }
        }
    };

    public UncaughtExceptionController(@NonNull ConnectionManager connectionManager) {
        mConnectionManager = connectionManager;
    }

    /**
     * mStarted, guarded by synchronized, makes sure the handler is installed only once. A second
     * install would capture this controller's own handler as the previous one, and that handler
     * would then call itself without end.
     */
    public synchronized void start() {
        if (!mStarted) {
            mStarted = true;
            mDefaultUncaughExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(mUncaughtExceptionHandler);
        }
    }
}
