/*
 * Wraps native methods for a job from a source file to a destination file that takes an int
 * multiplier. Each public method forwards its arguments and ignores the int result.
 */
package com.dranoto.dsg.mmap.api.slowmo;

public class SlowFastUniform {
    public void init(String srcFile, String dstFile, int multi) {
        nativeInit(srcFile, dstFile, multi);
    }

    public void save(OnProgressUpdateListener listener) {
        nativeSave(listener);
    }

    public void unInit() {
        nativeUnInit();
    }

    public void cancel() {
        nativeCancel();
    }

    private native int nativeInit(String srcFile, String dstFile, int multi);

    private native int nativeSave(OnProgressUpdateListener listener);

    private native int nativeUnInit();

    private native int nativeCancel();
}
