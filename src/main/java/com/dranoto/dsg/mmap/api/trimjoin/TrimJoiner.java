/*
 * Drives a native trim-and-join job: init hands over the clip list, music details and output path,
 * save runs it while reporting to a progress listener, cancel stops it, and unInit releases it.
 * Every wrapper turns any native result other than okCode (0) into a RuntimeException, so callers
 * see failures as exceptions rather than as status codes.
 */
package com.dranoto.dsg.mmap.api.trimjoin;

public class TrimJoiner {

    private static int okCode = 0;

    public void init(TrimJoinerMediaDetails[] medialist, TrimJoinerMusicDetails musicDetails, String outputPath) {

        int res = nativeInit(medialist, musicDetails, outputPath);
        if (res != okCode)
            throw new RuntimeException("int native failed");
    }

    public void unInit() {
        int res = nativeUnInit();
        if (res != okCode)
            throw new RuntimeException("int native failed");

    }

    public void save(TrimJoinerOnProgressUpdateListener downloadListener) {
        int res = nativeSave(downloadListener);
        if (res != okCode)
            throw new RuntimeException("int native failed");

    }

    public void cancel() {
        int res = nativeCancel();
        if (res != okCode)
            throw new RuntimeException("int native failed");

    }

    private native int nativeInit(TrimJoinerMediaDetails[] medialist, TrimJoinerMusicDetails musicDetails, String outputPath);

    private native int nativeUnInit();

    private native int nativeSave(TrimJoinerOnProgressUpdateListener downloadListener);

    private native int nativeCancel();


}
