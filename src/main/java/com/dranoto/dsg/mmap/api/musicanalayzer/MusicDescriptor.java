package com.dranoto.dsg.mmap.api.musicanalayzer;

public class MusicDescriptor {
    /**
     * The music file path.
     */
    public String mediaPath;

    /**
     * The interval of the music file.
     */
    public Interval mediaInterval;

    /**
     * The interval of the EDL.
     */
    public Interval edlInterval;

    /**
     * The volume level of the music.
     */
    public int volumeLevel;

    /**
     * The music fade-in duration in milliseconds.
     */
    public int fadeInDuration;

    /**
     * The music fade-out duration in milliseconds.
     */
    public int fadeOutDuration;

    /**
     * The path for music analysis data.
     */
    public String mediaAnalysisDataPath;

    public MusicDescriptor() {
    }

    /**
     * Leaves mediaAnalysisDataPath null; set it directly when analysis data is needed.
     */
    public MusicDescriptor(String mediaPath, Interval mediaInterval, Interval edlInterval, int volumeLevel, int fadeInDuration, int fadeOutDuration) {
        this.mediaPath = mediaPath;
        this.mediaInterval = mediaInterval;
        this.edlInterval = edlInterval;
        this.volumeLevel = volumeLevel;
        this.fadeInDuration = fadeInDuration;
        this.fadeOutDuration = fadeOutDuration;

    }

    /**
     * Setters return this so a descriptor can be built in one chained expression.
     */
    public MusicDescriptor    setMediaPath(String path) {
        this.mediaPath = path;
        return this;
    }
    public MusicDescriptor   setMediaInterval(Interval interval) {
        this.mediaInterval = interval;
        return this;
    }
    public MusicDescriptor    setEdlInterval(Interval  interval) {
        this.edlInterval = interval;
        return this;
    }
    public MusicDescriptor     setVolumeLevel(int value) {
        this.volumeLevel = value;
        return this;
    }
    public MusicDescriptor     setFadeInDuration(int duration) {
        this.fadeInDuration = duration;
        return this;
    }
    public MusicDescriptor     setFadeOutDuration(int duration) {
        this.fadeOutDuration = duration;
        return this;
    }
}
