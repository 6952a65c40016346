/*
 * Mutable carrier for getNextAudioFrame: a buffer, its byte size and a time.
 */
package com.dranoto.dsg.mmap.api.audiomixer;

import java.nio.ByteBuffer;

public class GetNextAudioParam {
	public ByteBuffer Buffer;
	public int sizeBytes;
	public long time;
}
