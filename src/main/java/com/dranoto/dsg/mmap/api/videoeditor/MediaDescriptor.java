/*
 * Describes one media segment of an edit: source path and type, two intervals, volume, fades,
 * frame color and arrays of effect descriptors grouped by kind. Fields are public, and most core
 * fields have a chainable setter that returns this, while the constructor fills only those core
 * fields. MediaRegistry reads motionEffects from a registered array of these to choose per-frame
 * intervals.
 */
package com.dranoto.dsg.mmap.api.videoeditor;

public class MediaDescriptor {
    public String mediaPath;
    public MediaType type;
    public Interval edlInterval;
    public Interval mediaInterval;
    public int volumeLevel;
    public int fadeInDuration;
    public int fadeOutDuration;
    public int frameColorRGB;
    public EffectsDescriptor[] segEffects;
    /**
     * Read by MediaRegistry.getIntervalAt, where an effect whose interval covers the timestamp
     * scales the frame interval by its speed; null means normal speed.
     */
    public MotionEffectsDescriptor[] motionEffects;
    public FaceDescriptor faceDesc;
    public EffectsDescriptor[] colorFilter;
    public EffectsDescriptor[] multiSource;
    public EffectsDescriptor[] captionText;
    public EffectsDescriptor[] magicMoments;
    public EffectsDescriptor[] imageOverlay;
    /**
     * These defaults apply under both constructors because they are field initializers, and the
     * full constructor does not touch them.
     */
    public MediaContentType mediaContentType = MediaContentType.MV_MVVE_USER_CONTENT;
    public MediaAspectRatio outputAspectRatio = MediaAspectRatio.MV_MVVE_ASPECT_RATIO_BOX;

    public MediaDescriptor() {

    }

    /**
     * Stores the arrays and intervals by reference, so later changes made by the caller show
     * through; faceDesc, motionEffects, frameColorRGB and the other effect arrays keep their null
     * or zero defaults.
     */
    public MediaDescriptor(String mediaPath,
                           MediaType type,
                           Interval edlInterval,
                           Interval mediaInterval,
                           int volumeLevel,
                           int fadeInDuration,
                           int fadeOutDuration,
                           EffectsDescriptor[] segEffects) {
        this.mediaPath = mediaPath;
        this.type = type;
        this.edlInterval = edlInterval;
        this.mediaInterval = mediaInterval;
        this.volumeLevel = volumeLevel;
        this.fadeInDuration = fadeInDuration;
        this.fadeOutDuration = fadeOutDuration;
        this.segEffects = segEffects;
    }

    public MediaDescriptor setVolumeLevel(int volumeLevel) {
        this.volumeLevel = volumeLevel;
        return this;
    }

    public MediaDescriptor setFadeOutDuration(int fadeOutDuration) {
        this.fadeOutDuration = fadeOutDuration;
        return this;
    }

    public MediaDescriptor setFadeInDuration(int fadeInDuration) {
        this.fadeInDuration = fadeInDuration;
        return this;
    }

    public MediaDescriptor setEdlInterval(Interval edlInterval) {
        this.edlInterval = edlInterval;
        return this;
    }

    public MediaDescriptor setType(MediaType type) {
        this.type = type;
        return this;
    }

    public MediaDescriptor setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
        return this;
    }

    public MediaDescriptor setMediaInterval(Interval mediaInterval) {
        this.mediaInterval = mediaInterval;
        return this;
    }

    public MediaDescriptor setSegEffects(EffectsDescriptor[] segEffects) {
        this.segEffects = segEffects;
        return this;
    }

    /**
     * Named differently from its field: this sets outputAspectRatio.
     */
    public MediaDescriptor setAspectRatio(MediaAspectRatio aspectRatio) {
        this.outputAspectRatio = aspectRatio;
        return this;
    }

}
