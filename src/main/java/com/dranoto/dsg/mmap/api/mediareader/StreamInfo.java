package com.dranoto.dsg.mmap.api.mediareader;

/**
 * What MediaReader found in a media file. The video duration is in milliseconds, 0 when the file
 * could not be read.
 */
public class StreamInfo {
    /**
     * An int of milliseconds holds up to about 24.8 days. A longer duration fails to parse.
     */
    public int videoDuration;
}
