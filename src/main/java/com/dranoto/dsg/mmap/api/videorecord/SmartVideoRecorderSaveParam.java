package com.dranoto.dsg.mmap.api.videorecord;

/**
 * <p>
 * Description: save video to specified {@link SmartVideoRecorderSaveParam#savePath} with {@link SmartVideoRecorderSaveParam#width}, {@link SmartVideoRecorderSaveParam#height }.
 * </p>
 * 
 */
public class SmartVideoRecorderSaveParam {
    /**
     * file's path to save video.
     */
    public String savePath;

    /**
     * file's width to save video.
     */
    public int width;

    /**
     * file's height to save video.
     */
    public int height;
}
