/*
 * Decodes stream frames one at a time through a codec manager and drops frames after a loss until
 * an I-frame arrives. decodeFrame stores the frame in nextFrame, and the manager's
 * getNextDataCallback returns it during decode. On success the frame's missed count and I-frame
 * flag are copied onto the single reused output frame.
 */
package com.renrinix.freeflight3.video;

import com.renrinix.arsdk.arcodecs.ARCODECS_TYPE_ENUM;
import com.renrinix.arsdk.arcodecs.ARCodecsDecodedFrame;
import com.renrinix.arsdk.arcodecs.ARCodecsManager;
import com.renrinix.arsdk.arsal.ARNativeData;
import com.renrinix.arsdk.arsal.ARSALPrint;

public class ARDecoder
{
    private static final String TAG = ARDecoder.class.getSimpleName();

    private static final boolean ARDECODER_WAIT_FOR_I_FRAME = true;
    private static final int ARDECODER_MAX_RES_X = 1920;
    private static final int ARDECODER_MAX_RES_Y = 1080;
    private static final int ARDECODER_BPP = 2;

    private static final int ARDECODER_H264_MAX_LEVEL_SUPORTED = 42;
    private static final int ARDECODER_H264_MIN_FRAME_WIDTH = 64;
    private static final int ARDECODER_H264_MAX_FRAME_WIDTH = 1920;
    private static final int ARDECODER_H264_MIN_FRAME_HEIGHT = 64;
    private static final int ARDECODER_H264_MAX_FRAME_HEIGHT = 1088;
    private static final int ARDECODER_H264_MAX_REF_FRAMES = 2;

    private ARCodecsDecodedFrame outputFrame;
    private int nbDecoded;
    private long decodingTime;
    /**
     * Count of successful decodes; every 30th one triggers a timing log and resets decodingTime.
     */
    private int numPictureDecoded;
    private ARCodecsManager arcodecsManager;
    private ARFrame nextFrame;
    /**
     * Set when a frame reports skipped frames; while set, non-I-frames are dropped and decodeFrame
     * returns null. It starts false, so the first frame is decoded whatever its type.
     */
    private boolean waitIFrame;

    public ARDecoder(ARCODECS_TYPE_ENUM codecType)
    {
        initialize(codecType);
    }

    /**
     * initialize the decoder
     */
    private void initialize(final ARCODECS_TYPE_ENUM codecType)
    {
        outputFrame = new ARCodecsDecodedFrame();
        nbDecoded = 0;
        decodingTime = 0;
        numPictureDecoded = 0;
        arcodecsManager = null;

        // The manager pulls its input through this callback instead of taking it as a decode
        // argument, so nextFrame must be set before each decode call.
        arcodecsManager = new ARCodecsManager(codecType)
        {
            @Override
            public ARNativeData getNextDataCallback()
            {
                return nextFrame;
            }
        };

    }

    public void close()
    {
        arcodecsManager.dispose();
    }

    /**
     * decode the frame
     * @param frame the frame to decode
     * @return the decoded frame
     */
    public ARCodecsDecodedFrame decodeFrame(ARFrame frame)
    {
        boolean decoded;
        ARCodecsDecodedFrame retFrame = null;

        if( frame.getMissed() != 0 )
        {
            waitIFrame = true;
        }

        if ((!waitIFrame) || frame.isIFrame())
        {
            long beforeTime = System.currentTimeMillis();
            waitIFrame = false;
            nextFrame = frame;
            decoded = arcodecsManager.decode(outputFrame);
            if (decoded)
            {
                numPictureDecoded++;
                outputFrame.setMissed(frame.getMissed());
                outputFrame.setIsIFrame(frame.isIFrame());
                // The same outputFrame object is returned on every success, so the next
                // decodeFrame call overwrites what the caller received.
                retFrame = outputFrame;
            }
            else
            {
                ARSALPrint.e(TAG, "Decoding error ");
            }

            long afterTime = System.currentTimeMillis();
            if(retFrame != null)
            {
                decodingTime += (afterTime - beforeTime);
                // Example: if the last 30 successful decodes took 600 ms in total, the log prints
                // 1000.0 * 30 / 600 = 50.0 and the sum restarts at zero. Time spent on failed
                // decodes is never added.
                int fps = 30;
                if (numPictureDecoded % fps == 0)
                {
                    ARSALPrint.d(TAG, "Current FPS : " + (1000.0 * fps / decodingTime) + ", in " + decodingTime + " ms");
                    decodingTime = 0;
                }
            }
        }
        return retFrame;
    }
}
