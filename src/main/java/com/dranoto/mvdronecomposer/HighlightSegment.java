package com.dranoto.mvdronecomposer;

/**
 * A part of a video chosen by the user, in seconds from the start of the video file; the engine
 * puts these first when it fills the target duration.
 */
public class HighlightSegment {

    /**
     * The fields are public as well as having accessors. Nothing checks that startTime is below
     * endTime or that the path exists.
     */
    public String videoFilePath;
    public double startTime;
    public double endTime;

    /**
     * Leaves the path null and both times 0.
     */
    public HighlightSegment() {
    }

    public HighlightSegment(String videoFilePath, double startTime, double endTime) {
        this.videoFilePath = videoFilePath;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getVideoFilePath() {
        return videoFilePath;
    }

    public void setVideoFilePath(String videoFilePath) {
        this.videoFilePath = videoFilePath;
    }

    public double getStartTime() {
        return startTime;
    }

    public void setStartTime(double startTime) {
        this.startTime = startTime;
    }

    public double getEndTime() {
        return endTime;
    }

    public void setEndTime(double endTime) {
        this.endTime = endTime;
    }
}
