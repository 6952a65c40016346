/*
 * Describes an audio format; the defaults are stereo, 44100 Hz, 16-bit, with a frame size of 4096.
 */
package com.dranoto.dsg.mmap.api.resampler;

public class AudioDataParam {
    public int channels = 2;
    public int sampleRate = 44100;
    public int bitsPerSample = 16;
    public int endianMode = 0;
    public int frameSize = 4096;
}
