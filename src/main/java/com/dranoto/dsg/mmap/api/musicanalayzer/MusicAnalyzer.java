/*
 * Wraps a native music analysis: setMusic stores the descriptors, analyseMusic hands them to
 * native code, and getDownBeatTimings and getBarDuration then read its results, so setMusic and
 * analyseMusic must come first. close releases the native side. The descriptors use the
 * videoeditor package's MusicDescriptor, not the one in this package.
 */
package com.dranoto.dsg.mmap.api.musicanalayzer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MusicAnalyzer {

    com.dranoto.dsg.mmap.api.videoeditor.MusicDescriptor[] musicDescriptors = null;

    public  void close() {
        nativeClose();
    }

    public void setMusic(com.dranoto.dsg.mmap.api.videoeditor.MusicDescriptor[] musicDescriptors) {
        this.musicDescriptors = musicDescriptors;
    }
    public void analyseMusic() {
        nativeGetAnalysisData(musicDescriptors);
    }
    public float[] getDownBeatTimings() {
        int size = nativeGetDownBeatsListSize();
        float downbeats[] = new float[size];
        // The direct buffer holds size*32 bytes, but only the first size*4 bytes are read back as
        // floats; e.g. size 10 gives a 320-byte buffer and 10 floats. Little-endian order is set
        // before asFloatBuffer, so the float view uses it, and the position is reset to 0 so the
        // view starts at the first byte.
        ByteBuffer buf = ByteBuffer.allocateDirect(size * 4 * 8);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        nativeGetDownBeatTimings(buf);
        ((Buffer) buf).position(0);
        buf.asFloatBuffer().get(downbeats);
        return downbeats;

    }


    public float getBarDuration() {
        return nativeGetBarDuration();
    }


    native float nativeGetBarDuration();

    native int nativeClose();

    native int nativeGetDownBeatsListSize();

    native int nativeGetAnalysisData(com.dranoto.dsg.mmap.api.videoeditor.MusicDescriptor[] musicDescriptors);

    native int nativeGetDownBeatTimings(ByteBuffer downBeats);

}
