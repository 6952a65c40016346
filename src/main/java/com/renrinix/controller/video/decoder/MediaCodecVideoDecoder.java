/*
 * Base class that owns a MediaCodec H.264 decoder through three steps. instantiateMediaCodec
 * creates it. initMediaCodec configures it with SPS and PPS as csd-0 and csd-1 at a fixed 640x368
 * format and starts it. releaseMediaCodec stops it and clears all codec state. mUseSurface is read
 * at configure time and picks between rendering to the inherited Surface and ByteBuffer output;
 * the per-frame metadata queues exist only in ByteBuffer mode. mLock guards these steps and is
 * shared with the subclass's feed and drain code.
 */
package com.renrinix.controller.video.decoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.renrinix.controller.stream.FrameMetadata;
import com.renrinix.controller.stream.UserMetadata;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;

public abstract class MediaCodecVideoDecoder extends VideoDecoder
{
    private static final String TAG = "debug_stream";

    public static final int VIDEO_WIDTH = 640;
    public static final int VIDEO_HEIGHT = 368;

    private static final String MEDIA_FORMAT_CSD_0 = "csd-0";
    private static final String MEDIA_FORMAT_CSD_1 = "csd-1";
    private static final String VIDEO_MIME_TYPE = "video/avc";

    /**
     * Held for every change to the codec, buffers and queues here, and by the subclass while
     * queuing input and draining output.
     */
    protected final Object mLock = new Object();

    protected ByteBuffer[] mInputBuffers;
    @Nullable
    protected ByteBuffer[] mOutputBuffers;
    protected MediaCodec mMediaCodec;
    protected MediaFormat mMediaFormat;
    /**
     * Read only when the codec is configured, so a change takes effect only after setUseSurface
     * rebuilds the codec.
     */
    protected boolean mUseSurface = true;
    @Nullable
    protected Queue<FrameMetadata> mFrameMetadataContainer;
    @Nullable
    protected Queue<UserMetadata> mFrameUserMetadataContainer;

    public MediaCodecVideoDecoder()
    {
        super(null);
    }

    public MediaCodecVideoDecoder(@Nullable Listener videoListener)
    {
        super(videoListener);
    }

    public void setUseSurface(boolean useSurface)
    {
        if (mUseSurface != useSurface)
        {
            mUseSurface = useSurface;
            if (mMediaCodec != null)
            {
                // recreate the codec only if one exists, so that it uses the new
                // configuration (surface or bytebuffer output)
                releaseMediaCodec(true);
                // The new codec is created but not configured; it cannot decode until
                // initMediaCodec runs again with SPS and PPS.
                instantiateMediaCodec();
            }
        }
    }

    protected void instantiateMediaCodec()
    {
        synchronized (mLock)
        {
            try
            {
                Log.d(TAG, "instantiateMediaCodec()");
                // If creation throws, the exception is only printed and mMediaCodec keeps its
                // previous value.
                mMediaCodec = MediaCodec.createDecoderByType(VIDEO_MIME_TYPE);
            }
            catch (@NonNull Exception exception)
            {
                exception.printStackTrace();
            }

            // The surface is recreated only if an earlier releaseMediaCodec(true) dropped it.
            if (mUseSurface && (mSurface == null))
            {
                createSurfaceTexture();
            }
        }
    }

    protected void initMediaCodec(@NonNull ByteBuffer sps, @NonNull ByteBuffer pps)
    {
        synchronized (mLock)
        {
            Log.d(TAG, "initMediaCodec()");
            // Width and height are always the constants, whatever stream is received.
            mMediaFormat = MediaFormat.createVideoFormat(VIDEO_MIME_TYPE, VIDEO_WIDTH, VIDEO_HEIGHT);
            mMediaFormat.setByteBuffer(MEDIA_FORMAT_CSD_0, sps);
            mMediaFormat.setByteBuffer(MEDIA_FORMAT_CSD_1, pps);

            if (mUseSurface)
            {
                mMediaCodec.configure(mMediaFormat, mSurface, null, 0);
            }
            else
            {
                // New queues are made on each configure, so no metadata from an earlier session
                // can pair with new frames.
                mFrameMetadataContainer = new LinkedList<>();
                mFrameUserMetadataContainer = new LinkedList<>();
                mMediaCodec.configure(mMediaFormat, null, null, 0);
            }

            mMediaCodec.start();
            mInputBuffers = mMediaCodec.getInputBuffers();
        }
    }

    protected void releaseMediaCodec(boolean releaseSurfaceTexture)
    {
        synchronized (mLock)
        {
            // Prints the current call stack on every release; nothing is thrown.
            Throwable throwable = new Throwable();
            throwable.printStackTrace();

            Log.d(TAG, "releaseMediaCodec() " + mMediaCodec);
            if (mMediaCodec != null)
            {
                try
                {
                    // An IllegalStateException from stop is only printed, so release and the reset
                    // below still run.
                    mMediaCodec.stop();
                }
                catch (@NonNull IllegalStateException ex)
                {
                    ex.printStackTrace();
                }

                Log.d(TAG, "releaseMediaCodec");
                mMediaCodec.release();

                if (mFrameMetadataContainer != null)
                {
                    mFrameMetadataContainer.clear();
                    mFrameMetadataContainer = null;

                }
                if (mFrameUserMetadataContainer != null)
                {
                    mFrameUserMetadataContainer.clear();
                    mFrameUserMetadataContainer = null;
                }
                // Later calls see no codec; instantiateMediaCodec and then initMediaCodec must run
                // before decoding resumes.
                mMediaCodec = null;
                mInputBuffers = null;
                mOutputBuffers = null;
            }
            // The surface texture is released even when no codec existed.
            if (releaseSurfaceTexture)
            {
                releaseSurfaceTexture();
            }
        }
    }

    @Nullable
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public MediaCodecInfo getMediaCodecInfo()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            // From API 18 the codec in use is asked directly.
            return mMediaCodec.getCodecInfo();
        }
        else
        {
            // look for the first decoder supporting the video mime type
            int nbMediaCodec = MediaCodecList.getCodecCount();
            for (int i = 0; i < nbMediaCodec; i++)
            {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                if (!codecInfo.isEncoder())
                {

                    String[] types = codecInfo.getSupportedTypes();
                    for (String type : types)
                    {
                        if (type.equals(VIDEO_MIME_TYPE))
                        {
                            return codecInfo;
                        }
                    }
                }
            }
        }

        return null;
    }
}
