/*
 * Describes one effect inside a SlowMoParam segment; speedForUniformEffect defaults to 100.
 */
package com.dranoto.dsg.mmap.api.slowmo;

public class SlowMoEffectParam {
    public int startTime;
    public int duration;
    public MV_SLOW_MOTION_EX effectType;
    public int speedForUniformEffect = 100;
}
