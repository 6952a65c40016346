/*
 * Wraps a native frame codec: initCodec hands it CodecInitParams plus a CodecFrameParams to fill,
 * getNextFrame fills a caller's CodecFrameParams with the next frame, and closeCodec releases it.
 */
package com.dranoto.dsg.mmap.api.thumbengine;

import com.dranoto.dsg.mmapcodec.CodecFrameParams;
import com.dranoto.dsg.mmapcodec.CodecInitParams;

public class ThumbEngine {

    public void initCodec(final CodecInitParams params, final CodecFrameParams resultFrame){
        nativeInitCodec(params,resultFrame);
    }

    public void closeCodec(){
        nativeCloseCodec();
    }

    public void getNextFrame(CodecFrameParams frame){
        nativeGetNextFrame(frame);
    }

    /**
     * The public wrappers return void and discard these native int status codes.
     */
    private native int nativeInitCodec(CodecInitParams param, CodecFrameParams resultFrame);
    public native int nativeIsTPossible();
    private native int nativeCloseCodec();
    private native int nativeGetNextFrame(CodecFrameParams resultFrame);
}
