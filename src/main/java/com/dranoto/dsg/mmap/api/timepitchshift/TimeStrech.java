/*
 * Wraps a native time-stretch and pitch-shift processor: init hands it the settings from
 * TimeStrechInitParams, putData feeds audio from a ByteBuffer, getData returns a ByteBuffer
 * produced by native code, and uninit ends the session. Each method returns the native result
 * unchanged.
 */
package com.dranoto.dsg.mmap.api.timepitchshift;

import java.nio.ByteBuffer;

public class TimeStrech {
    public int init(TimeStrechInitParams v) {
        // The outputsamplesize argument is a fixed constant, not taken from the params object.
        return nativeInit(v.sampleRate, v.channels, 2097153,v.sampleDuration,v.timeshiftratio,v.pitchshiftratio);
    }

    public int putData(ByteBuffer inBuffer, boolean remainingsamples) {
        return nativePutData(inBuffer, (remainingsamples) ? 1 : 0);
    }

    public ByteBuffer getData() {
        return nativeGetData();
    }

    public int uninit(){
        return nativeUninit();
    }

    private native int nativeInit(int sampleRate, int channels, int outputsamplesize, int sampleDuration, double timeShiftRatio, double pitchShiftRatio);
    private native int nativePutData(ByteBuffer inBuffer, int remainingsamples);
    private native ByteBuffer nativeGetData();
    private native int nativeUninit();
}
