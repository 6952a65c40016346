package com.dranoto.dsg.mmapcodec.booster;

import com.dranoto.dsg.mmapcodec.CodecInitParams;

/**
 * Decides, in preview, whether a decoder may skip ahead to the next sync frame. Nothing in this
 * program turns the booster on, so decoders always decode every frame.
 */
public class DecoderBoosterEngine {

    /**
     * One engine is shared by the whole process.
     */
    private static final DecoderBoosterEngine engine = new DecoderBoosterEngine();

    private boolean support;

    public static DecoderBoosterEngine getEngine() {
        return engine;
    }

    public boolean isSupport() {
        return support;
    }

    /**
     * The arguments are not read; the answer is only the support flag.
     */
    public boolean useBooster(long sampleTime, CodecInitParams initParams) {
        return support;
    }
}
