/*
 * One clip entry passed to TrimJoiner.init: the path, start and end times for both media and EDL,
 * and is3DVideo, which defaults to 0.
 */
package com.dranoto.dsg.mmap.api.trimjoin;

public class TrimJoinerMediaDetails {

    public String mediaPath;
    public int mediaStartTime;
    public int mediaEndTime;
    public int edlStartTime;
    public int edlEndTime;
    public int is3DVideo=0;
}
