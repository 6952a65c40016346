/*
 * Connects the device controller's stream-2 receiver to a MediaCodec H.264 decoder. The
 * constructor registers a receiver listener. onVideoAvailable creates the codec and onSpsPpsReady
 * configures and starts it, handing its input buffers to the receiver. Each access unit is then
 * fed through getFreeBuffer and onBufferReady, and the stop and error callbacks release the codec.
 * In surface mode decoded frames are rendered straight to the surface. Otherwise each input's
 * frame and user metadata is queued, paired in FIFO order with the next output buffer and passed
 * to OnFrameAvailableListener. Every codec access runs under the base class's mLock.
 */
package com.renrinix.controller.video.decoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.renrinix.arsdk.arstream2.ARSTREAM2_STREAM_RECEIVER_AU_SYNC_TYPE_ENUM;
import com.renrinix.arsdk.frameinfo.FrameInfoDeserializer;
import com.renrinix.controller.devicecontrollers.DeviceController;
import com.renrinix.controller.devicecontrollers.DeviceControllerVideoStream2Listener;
import com.renrinix.controller.stream.FrameMetadata;
import com.renrinix.controller.stream.UserMetadata;
import com.renrinix.controller.stream.UserMetadataDeserializer;

import java.nio.ByteBuffer;

public class ARStream2MediaCodecVideoDecoder extends MediaCodecVideoDecoder
{
    private static final String TAG = "debug_stream";

    /**
     * dequeueInputBuffer takes microseconds, so this waits up to 33 ms before giving up and
     * returning -1.
     */
    private static final int VIDEO_DEQUEUE_TIMEOUT = 33000;

    protected boolean started;

    @NonNull
    protected final DeviceController mDeviceController;
    @NonNull
    private final OnFrameAvailableListener mOnFrameAvailableListener;

    public ARStream2MediaCodecVideoDecoder(@NonNull DeviceController deviceController, @NonNull Listener videoListener,
                                           @NonNull OnFrameAvailableListener onFrameAvailableListener)
    {
        super(videoListener);
        mDeviceController = deviceController;
        mOnFrameAvailableListener = onFrameAvailableListener;
        // The listener is registered before streaming is started below, so callbacks raised once
        // streaming begins reach this decoder.
        mDeviceController.setVideoStream2Listener(mVideoStream2Listener);

        Log.d(TAG, "ARStream2MediaCodecVideoDecoder() " + mDeviceController.isStream2StartRequested());
        if (mDeviceController.isStream2StartRequested())
        {
            mDeviceController.startVideoStreaming();
        }
    }

    @Override
    public void setUseSurface(boolean useSurface)
    {
        boolean restartStreamReceiver = false;
        // The receiver is paused only when the mode really changes, because only then does the
        // base class release and recreate the codec; no access unit is fed to a codec in
        // mid-rebuild.
        if (mUseSurface != useSurface)
        {
            mDeviceController.pauseVideoStream2Receiver();
            restartStreamReceiver = true;
        }

        super.setUseSurface(useSurface);

        if (restartStreamReceiver)
        {
            mDeviceController.restartVideoStream2Receiver();
        }
    }

    @Override
    public void destroy()
    {
        // Only detaches the receiver listener; the codec and surface texture are not released
        // here.
        mDeviceController.setVideoStream2Listener(null);
    }

    @NonNull
    private final DeviceControllerVideoStream2Listener mVideoStream2Listener = new DeviceControllerVideoStream2Listener()
    {
        @Override
        public void onVideoAvailable()
        {
            Log.d(TAG, "onVideoAvailable()");
            // The codec is only created here; it stays unconfigured until onSpsPpsReady supplies
            // SPS and PPS.
            instantiateMediaCodec();
            if (mListener != null)
            {
                mListener.videoDecodingStarted();
            }
        }

        @Override
        public void onVideoStopped()
        {
            Log.d(TAG, "onVideoStopped()");
            // A normal stop also frees the surface texture, while the error path below passes
            // false and keeps it.
            releaseMediaCodec(true);
            if (mListener != null)
            {
                mListener.videoDecodingStopped();
            }
        }

        @Override
        public void onVideoError()
        {
            Log.d(TAG, "onVideoError()");
            releaseMediaCodec(false);
            if (mListener != null)
            {
                mListener.videoDecodingStopped();
            }
        }

        @Override
        public ByteBuffer[] onSpsPpsReady(ByteBuffer sps, ByteBuffer pps)
        {
            ByteBuffer[] byteBuffers = null;
            try
            {
                Log.d(TAG, "onSpsPpsReady()");
                // If configuration throws, for example because codec creation failed and
                // mMediaCodec is null, the exception is logged and null is returned to the
                // receiver.
                initMediaCodec(sps, pps);
                // The receiver writes into this array; indices returned by getFreeBuffer refer to
                // it.
                byteBuffers = mInputBuffers;
            }
            catch (@NonNull Throwable t)
            {
                Log.e(TAG, "exception in initMediaCodec", t);
            }
            return byteBuffers;
        }

        @Override
        public int getFreeBuffer()
        {
            int bufferIndex = -1;
            synchronized (mLock)
            {
                try
                {
                    // Returns -1 on timeout, and also when the call throws, since the Throwable is
                    // caught below.
                    bufferIndex = mMediaCodec.dequeueInputBuffer(VIDEO_DEQUEUE_TIMEOUT);

                }
                catch (@NonNull Throwable t)
                {
                    Log.e(TAG, "exception in mMediaCodec.dequeueInputBuffer", t);
                }
            }
            return bufferIndex;
        }

        @Override
        public void onBufferReady(int bufferIdx, long macroblockMetadata, int metadataSize, long userData,
                                  int userDataSize, long auTimestamp, long auTimestampRaw, long auTimestampLocal,
                                  ARSTREAM2_STREAM_RECEIVER_AU_SYNC_TYPE_ENUM auSyncType, int isComplete,
                                  int hasErrors, int isRef)
        {
            synchronized (mLock)
            {
                int outputBufferIdx = -1;
                // The buffer's position is used as the data length, so whoever fills it must leave
                // position at the end of the access unit; the presentation time and flags are both
                // 0.
                mMediaCodec.queueInputBuffer(bufferIdx, 0, mInputBuffers[bufferIdx].position(), 0, 0);
                if (mUseSurface)
                {
                    // Drains every output that is ready and renders it to the surface; the loop
                    // stops at the first negative result, which covers both "no output yet" and
                    // format or buffer change codes.
                    do
                    {
                        outputBufferIdx = mMediaCodec.dequeueOutputBuffer(mBufferInfo, 0);
                        if (outputBufferIdx >= 0)
                        {
                            mMediaCodec.releaseOutputBuffer(outputBufferIdx, true);
                        }
                    }
                    while (outputBufferIdx >= 0);
                }
                else
                {
                    // Metadata is queued before draining, so the output dequeued next is paired
                    // with the oldest queued entry. The pairing holds only if the codec emits one
                    // output per input, in input order.
                    if (mFrameMetadataContainer != null)
                    {
                        mFrameInfoDeserializer.loadMetadata(macroblockMetadata, metadataSize);
                        mFrameMetadataContainer.add(new FrameMetadata(auTimestamp,
                                                                      mFrameInfoDeserializer.isAvailable(),
                                                                      mFrameInfoDeserializer.getQuaternionW(),
                                                                      mFrameInfoDeserializer.getQuaternionX(),
                                                                      mFrameInfoDeserializer.getQuaternionY(),
                                                                      mFrameInfoDeserializer.getQuaternionZ()));
                    }

                    // The user metadata queue is filled only while a static deserializer is set.
                    if ((sUserMetadataDeserializer != null) && (mFrameUserMetadataContainer!=null))
                    {
                        UserMetadata userMetadata = sUserMetadataDeserializer.extract(userData, userDataSize);
                        if(userMetadata!=null)
                        {
                            mFrameUserMetadataContainer.add(userMetadata);
                        }
                        else
                        {
                            // An empty entry keeps the queue aligned with the decoded frames.
                            mFrameUserMetadataContainer.add(null);
                        }
                    }
                    // Drains outputs without blocking (timeout 0). INFO_OUTPUT_FORMAT_CHANGED and
                    // INFO_OUTPUT_BUFFERS_CHANGED are negative, so after either one the loop ends,
                    // and remaining outputs are drained on the next onBufferReady.
                    do
                    {
                        try
                        {
                            outputBufferIdx = mMediaCodec.dequeueOutputBuffer(mBufferInfo, 0);
                            switch (outputBufferIdx)
                            {
                                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                    Log.d("Decoder", "New format " + mMediaCodec.getOutputFormat());
                                    break;

                                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                    Log.d("Decoder", "INFO_OUTPUT_BUFFERS_CHANGED");
                                    // The cached output array is refreshed here, because indices
                                    // from later dequeues refer to the new array.
                                    mOutputBuffers = mMediaCodec.getOutputBuffers();
                                    break;
                            }

                            if ((outputBufferIdx >= 0) && (mOutputBuffers != null))
                            {
                                FrameMetadata frameMetadataPopped = mFrameMetadataContainer.poll();
                                UserMetadata frameUserMetadataPopped = mFrameUserMetadataContainer.poll();
                                ByteBuffer outBuffer = mOutputBuffers[outputBufferIdx];

                                MediaFormat mediaFormat = mMediaCodec.getOutputFormat();

                                // The timestamp is divided by 1000 before delivery, e.g. 2500000
                                // becomes 2500. The callback runs on the receiver's thread while
                                // mLock is held.
                                mOnFrameAvailableListener.onFrameAvailable(getMediaCodecInfo(), mediaFormat,
                                                                           mBufferInfo, outBuffer,
                                                                           frameMetadataPopped.getAuTimestamp() / 1000,
                                                                           frameMetadataPopped.getMetadataAvailable(),
                                                                           frameMetadataPopped.getQuaternionW(),
                                                                           frameMetadataPopped.getQuaternionX(),
                                                                           frameMetadataPopped.getQuaternionY(),
                                                                           frameMetadataPopped.getQuaternionZ(),
                                                                           frameUserMetadataPopped);

                                // The buffer goes back to the codec right after the callback
                                // returns, so outBuffer is only valid during onFrameAvailable.
                                mMediaCodec.releaseOutputBuffer(outputBufferIdx, false);
                            }
                        }
                        catch (@NonNull Exception e)
                        {
                            e.printStackTrace();
                            // An output buffer that was already dequeued is still handed back
                            // after a failure, so the codec does not run short of output buffers.
                            if (outputBufferIdx >= 0)
                            {
                                mMediaCodec.releaseOutputBuffer(outputBufferIdx, true);
                            }
                        }
                    }
                    while (outputBufferIdx >= 0);
                }
            }
        }
    };

    @NonNull
    private final FrameInfoDeserializer mFrameInfoDeserializer = new FrameInfoDeserializer();
    @NonNull
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    /**
     * Static, so one deserializer is shared by every decoder instance; when it is null no user
     * metadata is queued and the callback receives null.
     */
    @Nullable
    public static UserMetadataDeserializer sUserMetadataDeserializer;

    public interface OnFrameAvailableListener
    {
        /**
         * Called when a frame is available.
         * @param mediaCodecInfo mediaCodecInfo for the current decoder
         * @param mediaFormat current format of the frame
         * @param bufferInfo bufferInfo with details on the buffer
         * @param outBuffer buffer with the frame data
         * @param auTimestampUs timestamp of the frame
         * @param hasMetadata indicate if the frame has metadata (quaternions and general metadata)
         * @param quatW custom quaternion W
         * @param quatX custom quaternion X
         * @param quatY custom quaternion Y
         * @param quatZ custom quaternion Z
         * @param customMetadata custom metadata (can be null)
         */
        void onFrameAvailable(@Nullable MediaCodecInfo mediaCodecInfo, @NonNull MediaFormat mediaFormat,
                              @NonNull MediaCodec.BufferInfo bufferInfo, @NonNull ByteBuffer outBuffer,
                              long auTimestampUs, boolean hasMetadata, float quatW, float quatX, float quatY,
                              float quatZ, @Nullable UserMetadata customMetadata);
    }
}
