package com.dranoto.dsg.mmap.api.mp4creator;

import java.nio.ByteBuffer;

/**
 *  Class for saving the state of the encoded audio and video in the memory
 */
public class PauseState {

    /**
     * Is pause
     */
    public int isPaused;

    /**
     * Last frame number
     */
    public int lastFrameNo;

    /**
     * Last audio time
     */
    public int lastAudioTime;

    /**
     * The last time stamp of the audio sample ,ms scale.
     */
    public int lastAudioTimeStamp;

    /**
     * The last time stamp of the video sample ,ms scale.
     */
    public int lastVideoTimeStamp;

    /**
     * The instance of the video saver writer.
     */
    public ByteBuffer writerInstance;

}
