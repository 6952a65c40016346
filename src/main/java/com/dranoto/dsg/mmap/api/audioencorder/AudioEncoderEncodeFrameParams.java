/*
 * Mutable carrier for encodeFrame: input buffer, output buffer and timestamp.
 */
package com.dranoto.dsg.mmap.api.audioencorder;

import java.nio.ByteBuffer;

public class AudioEncoderEncodeFrameParams {

	public ByteBuffer inBuffer;
	public ByteBuffer outBuffer;
	public int timeStamp;

}
