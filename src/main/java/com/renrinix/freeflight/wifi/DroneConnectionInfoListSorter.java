/*
 * Sorts drone lists in the background and keeps at most one running and one waiting request. sort
 * starts a task on the executor from ExecutorStore when none is running. Otherwise it replaces any
 * waiting task, so only the newest request made during a run is kept. Each task filters and
 * optionally merges its own copy of the list, sorts it with the given comparator, and hands it to
 * its listener. A finished or cancelled task calls handleTaskComplete, which starts the waiting
 * one. The fields are unsynchronized and are changed from AsyncTask's main-thread callbacks, so
 * sort and cancel belong on the main thread too.
 */
package com.renrinix.freeflight.wifi;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renrinix.freeflight.util.concurrent.ExecutorStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DroneConnectionInfoListSorter {

    @Nullable
    private DroneConnectionInfoListSortTask mCurrentTask;
    @Nullable
    private DroneConnectionInfoListSortTask mPendingTask;

    public void sort(@NonNull List<DroneConnectionInfo> listToSort, @NonNull Comparator<DroneConnectionInfo> comparator,
                        @Nullable String selectedDeviceSSid, boolean mergeSsid,
                        @Nullable Listener listener) {
        DroneConnectionInfoListSortTask task = new DroneConnectionInfoListSortTask(this, comparator, selectedDeviceSSid,
                listToSort, mergeSsid, listener);

        if (mCurrentTask == null) {
            mCurrentTask = task;
            mCurrentTask.executeOnExecutor(ExecutorStore.getWifiListSortExecutor());
        } else {
            mPendingTask = task;
        }
    }

    /**
     * Drops the waiting task and asks the running one to stop without interrupting it. A cancelled
     * AsyncTask gets onCancelled instead of onPostExecute, so its listener is not called. A
     * doInBackground that is already past its isCancelled check still does its work.
     */
    public void cancel() {
        mPendingTask = null;
        if (mCurrentTask != null) {
            mCurrentTask.cancel(false);
            mCurrentTask = null;
        }
    }

    /**
     * The identity check matters after cancel: a new sort may already be running when the old task
     * reports, and the old task must not clear it. If the current slot is then empty, the waiting
     * task is promoted and started.
     */
    public void handleTaskComplete(@NonNull DroneConnectionInfoListSortTask completedTask) {
        if (mCurrentTask == completedTask) {
            mCurrentTask = null;
        }
        if (mCurrentTask == null && mPendingTask != null) {
            mCurrentTask = mPendingTask;
            mPendingTask = null;
            mCurrentTask.executeOnExecutor(ExecutorStore.getWifiListSortExecutor());
        }
    }


    private static class DroneConnectionInfoListSortTask extends AsyncTask<Void, Void, Void> {
        /**
         * Weak so that a queued or running task does not keep the sorter alive. If the sorter is
         * gone, completion is simply not reported.
         */
        private final WeakReference<DroneConnectionInfoListSorter> mSorterRef;
        @Nullable
        private final Listener mListener;
        @NonNull
        private final Comparator<DroneConnectionInfo> mComparator;
        @NonNull
        private final List<DroneConnectionInfo> mSortedList;
        @Nullable
        private final String mSelectedDrone;
        private final boolean mMergeSsid;

        private DroneConnectionInfoListSortTask(@NonNull DroneConnectionInfoListSorter sorter,
                                                @NonNull Comparator<DroneConnectionInfo> comparator,
                                                @Nullable String selectedDrone,
                                                @NonNull List<DroneConnectionInfo> originalList,
                                                boolean mergeSsid,
                                                @Nullable Listener listener) {
            mSorterRef = new WeakReference<>(sorter);
            // Copies the list, so filtering and sorting never touch the caller's list.
            mSortedList = new ArrayList<>(originalList);
            mListener = listener;
            mSelectedDrone = selectedDrone;
            mComparator = comparator;
            mMergeSsid = mergeSsid;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Cancellation is checked only here, once, before any work starts.
            if (!isCancelled()) {
                HashMap<String, DroneConnectionInfo> foundInfoMap = new HashMap<>();
                Iterator<DroneConnectionInfo> it = mSortedList.iterator();
                while (it.hasNext()) {
                    DroneConnectionInfo info = it.next();
                    // Entries that are hidden or have an empty name are removed from the list, not
                    // only skipped, so they never reach the sorted result.
                    if (!info.isVisible() || TextUtils.isEmpty(info.getName())) {
                        it.remove();
                        continue;
                    }
                    if (info.isActive()) {
                    }
                    // keep one entry per ssid: an active one wins, otherwise the strongest signal
                    DroneConnectionInfo alreadyFoundInfo = foundInfoMap.get(info.getName());
                    // Example: inactive A at -70, then inactive B at -50 replaces A. Active C at
                    // -80 then replaces B, and a later inactive entry at -40 cannot replace C.
                    // Among several active entries, the last one seen is kept.
                    if (info.isActive() || alreadyFoundInfo == null || (alreadyFoundInfo.getRssi() < info.getRssi() && !alreadyFoundInfo.isActive())) {
                        foundInfoMap.put(info.getName(), info);
                    }
                }

                // Map values come out in hash order, which the sort below reorders. Without
                // merging, the filtered list keeps every entry that shares a name.
                if (mMergeSsid) {
                    mSortedList.clear();
                    mSortedList.addAll(foundInfoMap.values());
                }
                Collections.sort(mSortedList, mComparator);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Reports completion before calling the listener, so the waiting task has already
            // started by the time the listener runs.
            DroneConnectionInfoListSorter sorter = mSorterRef.get();
            if (sorter != null) {
                sorter.handleTaskComplete(this);
            }
            if (mListener != null) {
                mListener.onSortComplete(mSortedList);
            }
        }

        @Override
        protected void onCancelled() {
            DroneConnectionInfoListSorter sorter = mSorterRef.get();
            if (sorter != null) {
                sorter.handleTaskComplete(this);
            }
        }
    }

    /**
     * Receives the task's own sorted copy, on the main thread, after onPostExecute.
     */
    public interface Listener {
        void onSortComplete(@NonNull List<DroneConnectionInfo> sortedList);
    }
}
