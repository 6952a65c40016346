/*
 * Callback receiving a percentage and the seconds left; also defines five operation status codes
 * numbered 0 to 4.
 */
package com.dranoto.dsg.mmap.api.videoeditor;

public interface OnProgressUpdateListener {
    public static final int MMVEC_OP_IN_PROGRESS = 0;
    public static final int MMVEC_OP_SUCCESS = 1;
    public static final int MMVEC_OP_FAILED = 2;
    public static final int MMVEC_OP_CANCELLED = 3;
    public static final int MMVEC_OP_PAUSED = 4;


    public void onProgressUpdate(int percentage, float timeLeftInSeconds);
}
