/*
 * Callback that the native save methods receive to report progress as a stage and a percent.
 */
package com.dranoto.dsg.mmap.api.slowmo;

public interface OnProgressUpdateListener {
    void onProgressUpdate(int stage, float percent);
}
