package com.dranoto.dsg.mmap.api.mediasaver;

/**
 * Class for saving audio parameters
 */
public class AudioParams {

    /*
     * Name of the audio stream
     */
    public String name ;
    /**
     *  Codec type of the audio stream
     */
    public int codecType ;

    /**
     * Number of audio channels in the audio stream
     */
    public int channels ;

    /**
     * sampling rate of the audio stream
     */
    public int sampleRate ;

    /**
     * bit depth of the audio stream
     */

    public int bitDepth ;

    /**
     * The bit rate for the audio stream
     */
    public int bitRate ;

    /**
     * time scale value in ms due to the timing information is used for both media/edl video /audio stream
     * The smaller value of video and the audio timing resolution is chosen, if mp4 muxing is done on the pc.
     *  The user always have to get the information about media scale values from
     ** media saver.
     */
    
    public int timeScale;

    /**
     * duration, start and end time of audio stream
     */
    public int duration;

    /**
     * startTime and endTime share the comment above with duration; all three are plain ints and
     * nothing in this class checks that startTime is not after endTime.
     */
    public int startTime;

    public int endTime;

    /**
     * The max time stamp of the audio samples ,ms scale
     */
    public int maxTimeStamp;


    /**
     * The total number of audio frames
     */
    public int numFrames;

    /**
     * Kept apart from duration; nothing here relates the two values, so both must be filled by the
     * caller.
     */
    public int titleDuration;

}
