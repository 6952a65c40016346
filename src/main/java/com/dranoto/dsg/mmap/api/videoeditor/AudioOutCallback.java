/*
 * Receives audio frames, each with a byte count and a timestamp, from the thread that
 * AdvancedVideoEditor.playWithAudio starts.
 */
package com.dranoto.dsg.mmap.api.videoeditor;

public interface AudioOutCallback {
    void onAudioFrameUpdate(byte[] buffer, int bufferSize, long timeStampMsec);

    int getMaximumAudioOutprogressDifferent();
}
