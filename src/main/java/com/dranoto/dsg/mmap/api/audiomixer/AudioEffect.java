/*
 * Describes one effect: its type, a start-to-end time window and a parameter array.
 */
package com.dranoto.dsg.mmap.api.audiomixer;

public class AudioEffect {
	public AudioEffectType effectType;
	public long startTime; 
	public long endTime; 
	public AudioEffectParam[] effectParam;
}
