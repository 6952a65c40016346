/*
 * Mutable carrier for decoder setup: a configuration buffer and its size.
 */
package com.dranoto.dsg.mmap.api.audiodecoder;

import java.nio.ByteBuffer;

public class AudioDecoderInitParams {

	public ByteBuffer configData;
	public int size;

}
