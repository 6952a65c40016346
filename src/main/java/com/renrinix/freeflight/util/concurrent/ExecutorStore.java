package com.renrinix.freeflight.util.concurrent;

import android.support.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Holds one process-wide single-thread executor per task area. Tasks on each one run one at a time
 * in submission order, so a blocking task delays everything queued behind it. None of these
 * executors are shut down here, so their threads last as long as the process.
 */
public class ExecutorStore {

    /**
     * Global Executor pool for background tasks, also used for the FTP traffic
     */
    @NonNull
    private static final ExecutorService sDefaultExecutor = Executors.newSingleThreadExecutor();

    /**
     * Global Executor pool for operator command
     */
    @NonNull
    private static final ExecutorService sOperatorExecutor = Executors.newSingleThreadExecutor();

    /**
     * Global Executor pool for academy component
     */
    @NonNull
    private static final ExecutorService sAcademyExecutor = Executors.newSingleThreadExecutor();

    /**
     * Global Executor pool for media handling task
     */
    @NonNull
    private static final ExecutorService sMediaExecutor = Executors.newSingleThreadExecutor();

    /**
     * Single threaded executor for the ephemeris calculation
     */
    @NonNull
    private static final ExecutorService sEphemerisExecutor = Executors.newSingleThreadExecutor();

    /**
     * Single threaded executor for sorting the wifi list
     */
    @NonNull
    private static final ExecutorService sWifiListSortExecutor = Executors.newSingleThreadExecutor();

    /**
     * Single threaded executor for follow me tasks
     */
    @NonNull
    private static final ExecutorService sFollowMeExecutor = Executors.newSingleThreadExecutor();

    /**
     * Executor for flight plan tasks
     */
    @NonNull
    private static final ExecutorService sFlightPlanExecutor = Executors.newSingleThreadExecutor();

    /**
     * Executor for flight director tasks
     */
    @NonNull
    private static final ExecutorService sFlightDirectorExecutor = Executors.newSingleThreadExecutor();

    /**
     * Executor for macgyver task
     */
    @NonNull
    private static final ExecutorService sMacgyverExecutor = Executors.newSingleThreadExecutor();

    /**
     * Scheduled Executor pool for background tasks
     */
    @NonNull
    private static final ScheduledExecutorService sScheduledExecutor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Executor for embedded firmware copying
     */
    @NonNull
    private static final ExecutorService mEmbeddedFirmwareCopyExecutor = Executors.newSingleThreadExecutor();

    @NonNull
    public static ExecutorService getDefaultExecutor() {
        return sDefaultExecutor;
    }

    @NonNull
    public static ExecutorService getOperatorExecutor() {
        return sOperatorExecutor;
    }

    @NonNull
    public static ExecutorService getAcademyExecutor() {
        return sAcademyExecutor;
    }

    /**
     * FTP work shares the default executor's thread, so it is serialized with general background
     * tasks.
     */
    @NonNull
    public static ExecutorService getFtpDefaultExecutor() {
        return sDefaultExecutor;
    }

    /**
     * FTP operations share the operator executor's thread, so they queue with operator commands.
     */
    @NonNull
    public static ExecutorService getFtpOperationExecutor() {
        return sOperatorExecutor;
    }

    @NonNull
    public static ExecutorService getMediaExecutor() {
        return sMediaExecutor;
    }

    @NonNull
    public static ExecutorService getEmbeddedFirmwareCopyExecutor() { return mEmbeddedFirmwareCopyExecutor; }

    @NonNull
    public static ExecutorService getEphemerisExecutor() {
        return sEphemerisExecutor;
    }

    @NonNull
    public static ExecutorService getWifiListSortExecutor() {
        return sWifiListSortExecutor;
    }

    @NonNull
    public static ExecutorService getFollowMeExecutor() {
        return sFollowMeExecutor;
    }

    @NonNull
    public static ExecutorService getFlightPlanExecutor() {
        return sFlightPlanExecutor;
    }

    @NonNull
    public static ExecutorService getFlightDirectorExecutor() {
        return sFlightDirectorExecutor;
    }

    @NonNull
    public static ExecutorService getMacgyverExecutor() {
        return sMacgyverExecutor;
    }


    /**
     * Single thread, so one long task pushes back every later scheduled run.
     */
    @NonNull
    public static ScheduledExecutorService getScheduledExecutor() {
        return sScheduledExecutor;
    }

}
