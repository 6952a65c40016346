package com.dranoto.dsg.mmap.api.audiomixer;

/**
 * Keeps separate source and timeline ranges, so a clip can be trimmed and placed independently.
 */
public class AudioSource {
	
	public String fileName;
	public long srcStartTime; // start time in source
	public long srcEndTime; // end time in source
	public long timelineStartTime; // start time in timeline
	public long timelineEndTime; // end time in timeline
	public int volumeLevel; // volume level in timeline
	public int fadeInDuration; // fade in duration
	public int fadeOutDuration; // fade out duration
}
