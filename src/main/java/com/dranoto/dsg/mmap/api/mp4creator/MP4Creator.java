package com.dranoto.dsg.mmap.api.mp4creator;

import java.nio.ByteBuffer;

/**
 * class for muxing the encoded audio and video data into the mp4 file
 */
public class MP4Creator {


    /**
     * Initialise the Video Saver.
     * @param mp4FileName name of the MP4 file.
     * @param audioParams audio parameters.
     * @param videoParams video parameters.
     */
    public void Init(String mp4FileName, AudioParams audioParams, VideoParams videoParams) {

        // The native result code is dropped, so a failed init does not reach the caller.
        nativeInit(mp4FileName , audioParams, videoParams);

    }

    /**
     * Close the Video Saver
     */
    public  void Close (){
        nativeClose();
    }
    /**
     * Add audio frame to the muxer
     *
     * @param data    The raw encoded audio samples
     * @param size The number of byte of  the encoded audio frame.
     * @param time The time stamp for the audio frame, ms scale
     */
    public void addAudioFrame(ByteBuffer data, int size, int time){
        // size is passed apart from the buffer, so the native side reads size bytes rather than
        // the buffer's limit.
        nativeAddAudioFrame(data, size , time);

    }
   /**
     * Add video frame to the muxer
     * @param data The raw encoded video frames
    * @param frameNo The time stamp for the video frame, ms scale
    */
    public void addVideoFrame(ByteBuffer data , int frameNo){

        nativeAddVideoFrame(data,frameNo);

    }
    /**
     * Set the boundary between the mp4 files
     * @param type The type of the frame
     */
    public void setFrameType(int type){

        nativeSetFrameType(type);


    }

    /**
     * Finish saving, this function must be invoked after all the audio and video
     * frames have been added to the Video Saver.
     * @param pms4IndexLen The length of MP4V2 index from Video Saver.
     */

    public void finishSaving(int pms4IndexLen)
    {
        nativeFinishSaving(pms4IndexLen);

    }

    /**
     * Obtain the state of the muxer once the pause command is send from the user
     * @return the state of the muxer once the pause command is send
     */

    public PauseState obtainState() {
        PauseState state = new PauseState();
        // The native call fills a fresh object; its return code is dropped, so on failure all
        // fields stay zero or null.
        nativeObtainState(state);

        return state;
    }

    /**
     * Restore the muxer once the pause button is hit again
     * @param state The state saved before pause the muxer
     */
    public void restoreState(PauseState state) {
        // FIXME implement


    }

    private native int nativeInit(String mp4FileName , AudioParams audioParams, VideoParams videoParams);
    private native int nativeAddAudioFrame( ByteBuffer data, int size, int time);
    private native int nativeAddVideoFrame(ByteBuffer  data , int frameNo);
    private native int nativeSetFrameType(int type);
    private native int nativeObtainState(PauseState state);
    private native int nativeClose();
    private native int nativeFinishSaving(int pms4IndexLen);


}
