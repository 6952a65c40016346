/*
 * Mutable carrier for decoder frame calls: input buffer, output buffer, byte count.
 */
package com.dranoto.dsg.mmap.api.audiodecoder;

import java.nio.ByteBuffer;

public class AudioDecoderDecodeFrameParams {

	public ByteBuffer inBuffer;
	public ByteBuffer outBuffer;
	public int sizeInBytes;

}
