/*
 * Frame-grabbing ThumbGeneretor. initGeneretor only stores the video path, and each getThumb
 * builds a new MpegFramesExtractor to pull one frame.
 */
package com.dranoto.dsg.videothumb;

import android.graphics.Bitmap;

import java.io.IOException;
import java.nio.ByteBuffer;

public class MpegFrameGeneretor extends ThumbGeneretor{
    
    private String videoPath;

    @Override
    public void unInit() {
       
    }

    @Override
    public int getThumb(long timeUs, ByteBuffer bmp) {
        // 0 on success, -1 after an IOException.
        int ret = 0;
    
        MpegFramesExtractor extractor=new MpegFramesExtractor();
        try{
            long[] ts = new long[1];
            ts[0] = timeUs;
            Bitmap[] bitmaps = extractor.extractMpegFrames(ts,videoPath,true);
            // Pixels go in at the buffer's current position. Too little room makes
            // copyPixelsToBuffer throw a RuntimeException, which passes through.
            bitmaps[0].copyPixelsToBuffer(bmp);
        }catch(IOException e){
            e.printStackTrace();
            ret = -1;
        }
        
        
        return ret;
    }

    @Override
    public void initGeneretor(String videoPath) {
        this.videoPath = videoPath;
    }
    
}
