/*
 * Flat per-effect record passed to native init, with its own save window, filled by toExParams.
 */
package com.dranoto.dsg.mmap.api.slowmo;

public class SlowMoExParams {
    public int saveStartTime;
    public int saveDuration;
    public int startTime;
    public int duration;
    public MV_SLOW_MOTION_EX effectType;
    public int speedForUniformEffect;
}
