/*
 * Pairs a ByteBuffer of audio data with its frame size for ReSampler's frame calls.
 */
package com.dranoto.dsg.mmap.api.resampler;

import java.nio.ByteBuffer;

public class ReSamplerFrameParam {
    public ByteBuffer buffer;
    public int frameSize;
}
