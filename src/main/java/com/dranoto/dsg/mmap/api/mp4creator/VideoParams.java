package com.dranoto.dsg.mmap.api.mp4creator;

/**
 * Class for saving different parameters of the video
 */
public class VideoParams {

    /**
     * The bitrate for the video
     */
    public int bitRate;

    /**
     * frame rate of the video
     */
    public int frameRate;

    /**
     * frame width and frame height of the video
     */

    public int frameWidth;
    /**
     * Width and height share the comment above; both go unchecked to the native muxer.
     */
    public int frameHeight;

    /**
     * duration of the video
     */
    public int duration;
    /**
     * time scale value in ms due to the timing information is used for both media/edl video /audio stream
     * The smaller value of video and the audio timing resolution is chosen, if mp4 muxing is done on the pc.
     *  The user always have to get the information about media scale values from
     ** media saver.
     */

    public int timeScale;
}
