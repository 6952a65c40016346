package com.dranoto.dsg.mmapcodec;

import android.graphics.Bitmap;
import android.util.Log;

import com.dranoto.dsg.videothumb.MpegFramesExtractor;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Thumbnail "decoder": renders the video frame nearest each requested time into an ARGB_8888
 * buffer of the requested size.
 */
public class MediaCodecThumbDecoder extends Codec implements CodecConstants {

    private static final String TAG = "MediaCodecThumbDecoder";

    private CodecInitParams initParams;

    /**
     * Keeps the params for getNextFrame and marks them as a thumbnail source. The status is FAIL
     * only when no file name was given, since no file is opened here.
     */
    @Override
    public CodecInitParams init(CodecInitParams codecParams) {
        this.initParams = codecParams;
        codecParams.mMediaType = EMvMediaType.MV_MEDIA_TYPE_THUMB;
        codecParams.mCodecStatus = codecParams.mFileName != null ? EMvCodecStatus.MV_CS_OK : EMvCodecStatus.MV_CS_FAIL;
        return codecParams;
    }

    /**
     * mInTimeStamp is in microseconds. The status is OK once pixels are copied, FAIL when the
     * frame can't be had.
     */
    @Override
    public CodecFrameParams getNextFrame(CodecFrameParams frameParams) {
        // Set first, so any IOException below leaves the frame marked as failed.
        frameParams.mDecodeStatus = EMvCodecStatus.MV_CS_FAIL;
        try {
            // Asks for the sync frame closest to the time, which can lie before or after it. One
            // extractor is created and released on every call.
            Bitmap frame = new MpegFramesExtractor().extractMpegFrames(new long[] {frameParams.mInTimeStamp}, initParams.mFileName, true)[0];
            // A required size of 0 or less keeps the frame's own width or height.
            int width = initParams.mReqdWidth > 0 ? initParams.mReqdWidth : frame.getWidth();
            int height = initParams.mReqdHeight > 0 ? initParams.mReqdHeight : frame.getHeight();
            Bitmap thumb = Bitmap.createScaledBitmap(frame, width, height, true);
            // When mBufferAllocation is 0, a new direct buffer is made. Otherwise the caller's
            // buffer must hold width * height * 4 bytes, for example 921600 for 480x480.
            if (frameParams.mBufferAllocation == 0) {
                frameParams.mOutBufferData = ByteBuffer.allocateDirect(thumb.getByteCount());
            }
            thumb.copyPixelsToBuffer(frameParams.mOutBufferData);
            frameParams.mOutBufferSize = thumb.getByteCount();
            frameParams.mOutBufferWidth = width;
            frameParams.mOutBufferHeight = height;
            frameParams.mOutMediaWidth = width;
            frameParams.mOutMediaHeight = height;
            // This is the requested time, not the time of the sync frame that was decoded.
            frameParams.mOutTimeStamp = frameParams.mInTimeStamp;
            frameParams.mBufferDataType = EMvBufferDataType.MV_BDT_RGB8888;
            frameParams.mDecodeStatus = EMvCodecStatus.MV_CS_OK;
        } catch (IOException e) {
            Log.w(TAG, "getNextFrame: " + e.getMessage());
        }
        return frameParams;
    }

    @Override
    public void closeCodec() {
    }
}
