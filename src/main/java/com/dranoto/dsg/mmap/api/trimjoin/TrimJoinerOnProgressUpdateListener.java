/*
 * Callback that TrimJoiner.save passes to native code to report progress for each media index.
 */
package com.dranoto.dsg.mmap.api.trimjoin;

public interface TrimJoinerOnProgressUpdateListener{
     void onProgressUpdate(int mediaIndex, float progressPercentage);
}
