/*
 * Keeps at most one upload task alive. start builds a MacgyverUploaderTask and runs it on the
 * shared executor, and stop cancels it and drops the reference so a later start can build a new
 * one.
 */
package com.renrinix.freeflight.sync;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.freeflight.location.SmartLocationManager;
import com.renrinix.freeflight.util.concurrent.ExecutorStore;

public class MacgyverUploaderManager {

    private final @NonNull Context mContext;

    @NonNull
    private final SmartLocationManager mSmartLocationManager;

    @Nullable
    private MacgyverUploaderTask mMacgyverUploaderTask;

    public MacgyverUploaderManager(@NonNull Context context,
                                   @NonNull SmartLocationManager smartLocationManager) {
        mContext = context;
        mSmartLocationManager = smartLocationManager;
    }

    public void start() {
        // A non-null field means a task is already running, so repeated start calls do nothing. A
        // fresh task is created each time because an AsyncTask instance can be executed only once.
        if(mMacgyverUploaderTask == null) {
            mMacgyverUploaderTask = new MacgyverUploaderTask(mContext, mSmartLocationManager);
            mMacgyverUploaderTask.executeOnExecutor(ExecutorStore.getMacgyverExecutor());
        }
    }

    public void stop() {
        if(mMacgyverUploaderTask != null) {
            mMacgyverUploaderTask.cancelTask();
            // Clearing the reference right after cancelling lets the next start run a new task,
            // while the cancelled one finishes and cleans up on its own.
            mMacgyverUploaderTask = null;
        }
    }
}
