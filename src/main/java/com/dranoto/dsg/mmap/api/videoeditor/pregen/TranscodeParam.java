/*
 * Mutable settings holder with public fields and defaults but no logic: a source path, a sorted
 * set of Long values, an output path pattern, a 256-by-256 size, a save mode, JPEG quality 80 and
 * a callback.
 */
package com.dranoto.dsg.mmap.api.videoeditor.pregen;

import java.util.SortedSet;

public class TranscodeParam {

    public  String videoFile;
    public  SortedSet<Long> timeList;
    /**
     * e.g  "/sdcard/testDecoder/V%d.jpg"
     */
    public String outputFileFormat = "/sdcard/testDecoder/V%d.bin";
    public int outputWidth = 256;
    public int outputHeight = 256;
    public SaveMode saveMode = SaveMode.BIMAP_BYTE;
    public interface CallBack {
        enum State {
            PRE, POST, PROCESS
        }
        void onProgress(Object source, State state, Object... params);
    }
    public CallBack callBack;
    public int jpgCompressionQuality = 80;
    public boolean onlyIFrame = true;
    public enum SaveMode {
        BIMAP_BYTE, JPG
    }
}
