/*
 * One motion effect: its id, active interval, parameters, and audio disable flag.
 */
package com.dranoto.dsg.mmap.api.videoeditor;

public class MotionEffectsDescriptor {
    public MotionEffectID motionEffectID;
    public Interval effectInterval;
    public EffectParam[] paramList;
    public int disableAudio;

}
