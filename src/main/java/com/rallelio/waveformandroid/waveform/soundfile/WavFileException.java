/*
 * Checked exception that only passes a message string to its superclass.
 */
package com.rallelio.waveformandroid.waveform.soundfile;

public class WavFileException extends Exception {
    public WavFileException(String msg) {
        super(msg);
    }
}
