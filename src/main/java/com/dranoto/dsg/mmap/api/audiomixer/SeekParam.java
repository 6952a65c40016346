/*
 * Mutable carrier for seekToTime that holds the target time as a long.
 */
package com.dranoto.dsg.mmap.api.audiomixer;

public class SeekParam {

	public long pTime;

}
