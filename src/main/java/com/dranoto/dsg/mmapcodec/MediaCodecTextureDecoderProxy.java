/*
 * Shares one decoder per file name across all proxy instances through static maps, so calling init
 * again for an open file reuses its decoder and cached init result. Opening a different file first
 * closes and clears every cached decoder, so only one file is decoded at a time. Seeks that land
 * near the last decoded frame are answered from a per-file frame cache.
 */
package com.dranoto.dsg.mmapcodec;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MediaCodecTextureDecoderProxy extends Codec {
    private static Map<String,Codec> codecs = new HashMap<String,Codec>();
    private static Map<String,CodecInitParams> initParamsCache = new HashMap<String,CodecInitParams>();
    private static Map<String,CodecFrameParams> frameCache = new HashMap<String,CodecFrameParams>();
    private Codec decoder;
    private CodecInitParams initParams;

	private static final String TAG = "com.dranoto.dsg.mmapcodec.MediaCodecTextureDecoderProxy";

    public static void closeAll() {
        Log.i(TAG, "::closeAll:");
        for (Codec codec: codecs.values()) {
            codec.closeCodec();
        }
        codecs.clear();
        initParamsCache.clear();
        frameCache.clear();
    }

    @Override
    public CodecInitParams init(CodecInitParams initParams) {
        decoder = codecs.get(initParams.mFileName);
        this.initParams = initParamsCache.get(initParams.mFileName);
        Log.i(TAG, String.format("::init: %s,%s", decoder, this.initParams));
        if (decoder == null) {
            // Runs before the put, so afterwards the maps hold only this file.
            closeAll();
            decoder = new MediaCodecTextureDecoderAdvance();
            codecs.put(initParams.mFileName,decoder);
            this.initParams = decoder.init(initParams);
            initParamsCache.put(initParams.mFileName,this.initParams);
        }
        return this.initParams;
    }

    public static void clearCache() {
        frameCache.clear();
    }

    @Override
    public void closeCodec() {
    	Log.i(TAG, "::closeCodec:");
    }

    @Override
    public CodecFrameParams getNextFrame(CodecFrameParams lastFrame) {
        CodecFrameParams ret = frameCache.get(initParams.mFileName);
        // Reuses the cached frame only for a seek whose input time is within 1000000 of its output
        // time, e.g. cached 5000000 and seek 5400000 gives 400000, so it is reused.
        if (lastFrame.mSeekMode != CodecConstants.EMvCodecSeekMode.MV_CSM_NONE && ret != null &&
                Math.abs(ret.mOutTimeStamp-lastFrame.mInTimeStamp) < 1000000) {
            Log.i(TAG, String.format("::getNextFrame cached frame: seekMode=%s,in=%d,out=%d,texture=%d", lastFrame.mSeekMode, lastFrame.mInTimeStamp, ret.mOutTimeStamp, ret.mOutTextureId));
        } else {
            long lastTick = System.currentTimeMillis();
            ret = decoder.getNextFrame(lastFrame);
            // Frames without a positive texture id are dropped from the cache, so the next seek
            // decodes again.
            if (ret.mOutTextureId>0) {
                frameCache.put(initParams.mFileName, ret);
            } else {
                frameCache.remove(initParams.mFileName);
            }
            Log.i(TAG, String.format("::getNextFrame: timeTaken=%d", System.currentTimeMillis()-lastTick));
            Log.i(TAG, String.format("::getNextFrame: seekMode=%s,in=%d,out=%d,texture=%d,lastFrame=%d", lastFrame.mSeekMode, lastFrame.mInTimeStamp, ret.mOutTimeStamp,ret.mOutTextureId, ret.mLastFrame));
        }
        return ret;
    }
}
