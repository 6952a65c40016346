/*
 * Start, duration and type of one effect, accepted by multiSlowMotionExSimple.
 */
package com.dranoto.dsg.mmap.api.slowmo;

public class SlowMoExSimpleParams {
    public int startTime;
    public int duration;
    public MV_SLOW_MOTION_EX effectType;
}
