/*
 * Enumerates three encoder modes: two normal modes and one unsupported marker.
 */
package com.dranoto.uhd2hd;

public enum EncoderMode {
	NORMAL_1080P,NORMAL_720P,
	UNSUPPORTED;
}
