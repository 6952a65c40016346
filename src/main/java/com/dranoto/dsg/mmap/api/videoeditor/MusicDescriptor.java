/*
 * Describes a background music track: source path, the part of the source used, its place on the
 * edit timeline, volume, fades and an analysis data path. Fields are public, with chainable
 * setters that return this.
 */
package com.dranoto.dsg.mmap.api.videoeditor;

public class MusicDescriptor {
    public String mediaPath;
    public Interval mediaInterval;
    public Interval edlInterval;
    public int volumeLevel;
    /**
     * Settable only directly; no setter or constructor argument covers it.
     */
    public String mediaAnalysisDataPath;
    public int fadeInDuration;
    public int fadeOutDuration;

    /**
     * Leaves every field null or zero.
     */
    public MusicDescriptor() {}

    /**
     * Leaves mediaAnalysisDataPath null; the argument order is mediaInterval then edlInterval,
     * unlike MediaDescriptor's constructor.
     */
    public MusicDescriptor(String mediaPath, Interval mediaInterval, Interval edlInterval, int volumeLevel, int fadeInDuration, int fadeOutDuration) {
		this.mediaPath = mediaPath;
		this.mediaInterval = mediaInterval;
        this.edlInterval = edlInterval;
		this.volumeLevel = volumeLevel;
		this.fadeInDuration = fadeInDuration;
		this.fadeOutDuration = fadeOutDuration;
    }

    public MusicDescriptor setFadeOutDuration(int fadeOutDuration) {
        this.fadeOutDuration = fadeOutDuration;
        return this;
    }

    public MusicDescriptor setFadeInDuration(int fadeInDuration) {
        this.fadeInDuration = fadeInDuration;
        return this;
    }

    public MusicDescriptor setVolumeLevel(int volumeLevel) {
        this.volumeLevel = volumeLevel;
        return this;
    }

    public MusicDescriptor setEdlInterval(Interval edlInterval) {
        this.edlInterval = edlInterval;
        return this;
    }

    public MusicDescriptor setMediaInterval(Interval mediaInterval) {
        this.mediaInterval = mediaInterval;
        return this;
    }

    public MusicDescriptor setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
        return this;
    }

}
