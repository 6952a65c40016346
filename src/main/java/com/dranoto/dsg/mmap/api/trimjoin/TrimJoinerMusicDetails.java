/*
 * Audio entry passed to TrimJoiner.init: the path, start and end times for both media and EDL,
 * fade durations and a volume level.
 */
package com.dranoto.dsg.mmap.api.trimjoin;

public class TrimJoinerMusicDetails {

    public String audioPath;
    public int mediaStartTime;
    public int mediaEndTime;
    public int edlStartTime;
    public int edlEndTime;
    public int fadeInDuration;
    public int fadeOutDuration;
    public int volumeLevel;
}
