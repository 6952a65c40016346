/*
 * Mutable holder for one music track: its file path and name, a start/end window with a duration,
 * the loaded CheapSoundFile, a rendered waveform Bitmap and an error flag. Every field is a plain
 * getter and setter with no checks, so a new item holds null, 0.0 or false until a caller fills it
 * in.
 */
package com.renrinix.freeflight.flightdirector.data;

import android.graphics.Bitmap;

import com.rallelio.waveformandroid.waveform.soundfile.CheapSoundFile;

public class MusicItem {

    private String mAbsolutePath;
    private String mName;
    /**
     * No setter checks that start comes before end or that either lies within the duration, so
     * callers must keep the three consistent.
     */
    private double mStartTime;
    private double mEndTime;
    private double mDuration;
    private CheapSoundFile mCheapSoundFile;
    /**
     * The item keeps strong references to the sound file and the bitmap for as long as the item
     * itself is reachable.
     */
    private Bitmap mWaveFormImage;
    private boolean mOnError;

    public double getStartTime() {
        return mStartTime;
    }

    public void setStartTime(double mStartTime) {
        this.mStartTime = mStartTime;
    }

    public double getEndTime() {
        return mEndTime;
    }

    public void setEndTime(double mEndTime) {
        this.mEndTime = mEndTime;
    }

    public double getDuration() {
        return mDuration;
    }

    public void setDuration(double mDuration) {
        this.mDuration = mDuration;
    }

    public CheapSoundFile getCheapSoundFile() {
        return mCheapSoundFile;
    }

    public void setCheapSoundFile(CheapSoundFile mCheapSoundFile) {
        this.mCheapSoundFile = mCheapSoundFile;
    }

    public Bitmap getWaveFormImage() {
        return mWaveFormImage;
    }

    public void setWaveFormImage(Bitmap mWaveFormImage) {
        this.mWaveFormImage = mWaveFormImage;
    }

    public String getAbsolutePath() {
        return mAbsolutePath;
    }

    public void setAbsolutePath(String mAbsolutePath) {
        this.mAbsolutePath = mAbsolutePath;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public boolean isOnError() {
        return mOnError;
    }

    public void setOnError(boolean onError) {
        this.mOnError = onError;
    }
}
