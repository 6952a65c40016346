package com.dranoto.dsg.mmap.api.videoeditor.pregen;

import com.dranoto.dsg.mmapcodec.CodecConstants;
import com.dranoto.dsg.mmapcodec.CodecFrameParams;
import com.dranoto.dsg.mmapcodec.CodecInitParams;

/**
 * Serves frames generated ahead of time in place of decoding them during preview. Nothing in this
 * program generates frames ahead of time, so it reports no support and decoders always decode.
 */
public class PreGeneratorEngine {

    private static final PreGeneratorEngine engine = new PreGeneratorEngine();

    /**
     * Never assigned, so it stays false.
     */
    private boolean support;

    public static PreGeneratorEngine getEngine() {
        return engine;
    }

    public boolean isSupport() {
        return support;
    }

    public boolean usePreGeneratored(long timeStamp, CodecInitParams initParams) {
        // The arguments are ignored. The answer is always the support flag.
        return support;
    }

    public CodecFrameParams getCodecFrameParams(CodecFrameParams param, CodecInitParams initParams) {
        // Reported as a failure, so callers decode the frame themselves.
        param.mDecodeStatus = CodecConstants.EMvCodecStatus.MV_CS_FAIL;
        return param;
    }
}
