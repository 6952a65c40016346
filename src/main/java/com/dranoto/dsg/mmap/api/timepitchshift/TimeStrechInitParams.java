/*
 * Mutable holder of the five settings that TimeStrech.init reads and passes to its native init.
 */
package com.dranoto.dsg.mmap.api.timepitchshift;

public class TimeStrechInitParams {
    public int sampleRate;
    public int channels;
    public int sampleDuration;
    public double timeshiftratio;
    public double pitchshiftratio;
}
