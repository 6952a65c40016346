/*
 * Public-field holder pairing an audio ByteBuffer with its size, timestamp and return code.
 */
package com.dranoto.dsg.mmap.api.videoeditor;

import java.nio.ByteBuffer;

public class GetAudioParam {
    public ByteBuffer buffer;
    public int  bufferSizeBytes;
    public long timeStampMsec;
    public int  returnMsg;
}
