/*
 * Wraps a native resampler configured with an input format and an output format. Each public
 * method forwards to exactly one native method and discards its int return code. Frames are
 * exchanged through ReSamplerFrameParam objects: attachFrame hands one in, and getFrame is given
 * one to receive data.
 */
package com.dranoto.dsg.mmap.api.resampler;

public class ReSampler {

    /**
     * Both AudioDataParam objects are passed to native code as they are, without checks on their
     * fields.
     */
    public void init(AudioDataParam mvResamplerParamIn, AudioDataParam mvResamplerParamOut) {
        nativeInit(mvResamplerParamIn, mvResamplerParamOut);
    }

    public void attachFrame(ReSamplerFrameParam mvResamplerFrame) {
        nativeAttachFrame(mvResamplerFrame);
    }

    public void getFrame(ReSamplerFrameParam mvResamplerFrame) {
        nativeGetFrame(mvResamplerFrame);
    }

    public void close() {
        nativeClose();
    }

    private native int nativeInit(AudioDataParam mvAudioDataParamIn, AudioDataParam mvAudioDataParamOut);

    private native int nativeAttachFrame(ReSamplerFrameParam mvResamplerFrame);

    private native int nativeGetFrame(ReSamplerFrameParam mvResamplerFrame);

    private native int nativeClose();
}
