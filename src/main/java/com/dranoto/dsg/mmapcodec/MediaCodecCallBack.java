package com.dranoto.dsg.mmapcodec;

import android.media.MediaCodec;
import android.media.MediaFormat;

/**
 * <code>MediaCodecCallBack</code> : Call back class to handle various events
 * 
 */
public class MediaCodecCallBack
{
    /**
     * Called when an input packet is available
     * 
     * @param codec The MediaCodec object
     * @param inputBufferIndex The index of the available input packet
     */
    public void onInputBufferAvailable(MediaCodec codec, int inputBufferIndex) {}

    /**
     * Called when an output packet is available
     * 
     * @param codec The MediaCodec object
     * @param outputBufferIndex The index of the available output packet
     * @param info Buffer information
     */
    public void onOutputBufferAvailable(MediaCodec codec, int outputBufferIndex, MediaCodec.BufferInfo info) {}

    /**
     * Call Back for an error
     * 
     * @param codec The MediaCodec object
     * @param exception Exception
     */
    public void onError(MediaCodec codec, MediaCodec.CodecException exception) {}

    /**
     * Called when the output format has changed.
     * 
     * @param codec The MediaCodec object
     * @param format New Output format.
     */
    public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {}
}
