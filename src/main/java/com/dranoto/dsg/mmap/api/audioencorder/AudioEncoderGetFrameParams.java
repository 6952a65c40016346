/*
 * Mutable carrier passed to getFrame: output buffer, size and timestamp.
 */
package com.dranoto.dsg.mmap.api.audioencorder;

import java.nio.ByteBuffer;

public class AudioEncoderGetFrameParams {

	public ByteBuffer out;
	public int size;
	public int timestamp;

}
