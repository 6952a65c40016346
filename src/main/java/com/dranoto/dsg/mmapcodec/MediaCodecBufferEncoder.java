/*
 * Encodes raw semi-planar YUV frames to H.264 through one shared Android MediaCodec encoder, and
 * hands out a config header before any encoded data. init first runs a throwaway
 * ConfigHeaderEncoder, fed random bytes, until it yields SPS and PPS. It stores them as
 * configHeader and then starts the real encoder. Each getNextFrame call goes through the
 * synchronized dispatch into fillFrame: the first call after init returns only the config header,
 * and later calls queue one input frame (unless end of stream was already sent) and try to drain
 * one encoded output. closeCodec stops and releases the encoder, and init must run again before
 * further frames.
 */
package com.dranoto.dsg.mmapcodec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Random;

public class MediaCodecBufferEncoder extends Codec
{
    /**
     * The real encoder, replaced by each successful init and released by closeCodec; every frame
     * call after the header uses it.
     */
    private MediaCodec codec;
    /**
     * Reused by every dequeueOutputBuffer call in fillFrame; created in init after the codec
     * starts.
     */
    MediaCodec.BufferInfo bufferInfo = null;
    /**
     * Set once a frame marked mLastFrame == 1 has been queued with end of stream; after that,
     * fillFrame only drains output.
     */
    private boolean inputEnded = false;
    /**
     * False until fillFrame has returned the config header, which it does on the first call after
     * each init.
     */
    private boolean configSent = false;
    /**
     * Fetched lazily on the first output buffer and cleared by init, since each init creates a new
     * codec.
     */
    private ByteBuffer[] outputBuffers = null;
    private ByteBuffer[] inputBuffers = null;
    private ByteBuffer directBuffer = null;
    /**
     * SPS and PPS, each prefixed by the four-byte array aud, produced by ConfigHeaderEncoder
     * during init.
     */
    private byte[] configHeader = null;

    /**
     * Frame size from the last init, used only to size direct output buffers at width * height * 2
     * bytes.
     */
    private int width = 0;
    private int height = 0;


    /**
     * Eagerly created single instance; each init resets its state, so all callers share one
     * encoder.
     */
    private static final MediaCodecBufferEncoder instance = new MediaCodecBufferEncoder();

    private MediaCodecBufferEncoder()
    {
    }

    public static MediaCodecBufferEncoder getInstance()
    {
        return instance;
    }

    @Override
    public CodecInitParams init(CodecInitParams codecParams)
    {
        Log.d("com.dranoto.studio.codec.MediaCodecBufferEncoder", "Creating Encoder for Config Header with w: " + codecParams.mWidth + " , h: " + codecParams.mHeight);
        // Only size, bit rate and frame rate are passed to the header encoder, which sets its
        // I-frame interval from the frame rate rather than mIFrameInterval.
        MediaCodecBufferEncoder.ConfigParams configParams = new MediaCodecBufferEncoder.ConfigParams();
        configParams.bitRate = codecParams.mBitRate;
        configParams.width = codecParams.mWidth;
        configParams.height = codecParams.mHeight;
        configParams.frameRate = codecParams.mFrameRate;
        MediaCodecBufferEncoder.ConfigHeaderEncoder headerEncoder = new MediaCodecBufferEncoder.ConfigHeaderEncoder(
                configParams);
        // Pumps the throwaway encoder once per second until it has parsed SPS/PPS or has failed.
        // This blocks the caller and never ends if no config output and no error appears.
        do
        {
            headerEncoder.pumpCodec();
            try
            {
            	Thread.sleep(1000);
            }
            catch(InterruptedException e)
            {
            	e.printStackTrace();
            }
        } while (!headerEncoder.isConfigReady() && !headerEncoder.isFailed());
        // Failure path: the header encoder is released, and MV_CS_EXCEPTION is returned without
        // creating the real encoder. If its codec was never created, release throws a
        // NullPointerException, which is caught here.
        if (!headerEncoder.isConfigReady())
        {
            try
            {
                headerEncoder.release();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            codecParams.mCodecStatus = CodecConstants.EMvCodecStatus.MV_CS_EXCEPTION;
            return codecParams;
        }
        // The header is kept for fillFrame to emit on the first frame call, and the throwaway
        // encoder is released before the real one is created.
        configHeader = headerEncoder.getConfigHeader();
        Log.d("com.dranoto.studio.codec.MediaCodecBufferEncoder", "Encoder Gave me a config Header of Size "+configHeader.length);
        Log.d("com.dranoto.studio.codec.MediaCodecBufferEncoder", "The Config Header is "+configHeader);

        try
        {
            headerEncoder.release();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        CodecInitParams params = codecParams;
        // Preset to failure so that the early return after a failed createEncoderByType reports
        // MV_CS_EXCEPTION; the status becomes MV_CS_OK only after start.
        params.mCodecStatus = CodecConstants.EMvCodecStatus.MV_CS_EXCEPTION;
        params.mMediaType = CodecConstants.EMvMediaType.MV_MEDIA_TYPE_VIDEO;
        // The codec type is forced to H.264 whatever the caller set, and the MIME type follows
        // from it.
        params.mCodecType = CodecConstants.EMvMediaCodecType.MV_MEDIA_CODEC_H264;
        String mimeType = params.mCodecType.getMimeType();
        Log.d("com.dranoto.studio.codec.MediaCodecBufferEncoder", "Creating Encoder with w: " + params.mWidth + " , h: " + params.mHeight);
        Log.d("com.dranoto.studio.codec.MediaCodecBufferEncoder", "Encoder with bitrate : " + params.mBitRate + " , framerate: " + params.mFrameRate);
        Log.d("com.dranoto.studio.codec.MediaCodecBufferEncoder", "Encoder with IFrame Interval : " + params.mIFrameInterval + " mimeType "
                + mimeType);
        width = params.mWidth;
        height = params.mHeight;
        try
        {
            codec = MediaCodec.createEncoderByType(mimeType);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return params;
        }
        MediaFormat format = MediaFormat.createVideoFormat(mimeType, params.mWidth, params.mHeight);
        format.setInteger(MediaFormat.KEY_BIT_RATE, params.mBitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, params.mFrameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, params.mIFrameInterval);
        // Input must be semi-planar YUV 4:2:0, so a 1280×720 frame is 1280*720*3/2 = 1,382,400
        // bytes.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);

        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        codec.start();
        bufferInfo = new MediaCodec.BufferInfo();

        // The input buffer array is fetched once after start and indexed by the indices
        // dequeueInputBuffer returns in fillFrame.
        inputBuffers = codec.getInputBuffers();

        Log.i("com.dranoto.studio.codec.MediaCodecBufferEncoder", "::init:Thread.currentThread().getName()=" + Thread.currentThread().getName());

        params.mCodecStatus = CodecConstants.EMvCodecStatus.MV_CS_OK;
        // Resets per-stream state, so a repeated init on the shared instance sends the config
        // header first again and fetches the new codec's output buffers.
        configSent = false;
        inputEnded = false;
        outputBuffers = null;
        return params;
    }

    @Override
    public CodecFrameParams getNextFrame(CodecFrameParams mediaFrame)
    {
        // Routed through the synchronized dispatch so that frame calls never overlap each other or
        // closeCodec.
        return (CodecFrameParams) dispatch(Action.GET_NEXT_FRAME, mediaFrame);
    }

    private CodecFrameParams fillFrame(CodecFrameParams frameParams)
    {
        // Defaults mean failure with no data, and each branch below overwrites them.
        frameParams.mDecodeStatus = CodecConstants.EMvCodecStatus.MV_CS_EXCEPTION;
        frameParams.mOutBufferSize = 0;
        // First call after init: only the header is returned, the codec is not touched, and the
        // caller's input frame on this call is not queued.
        if (configSent == false)
        {
            // Caller-owned buffer: the header is written at its current position, so it needs at
            // least configHeader.length bytes remaining.
            if (frameParams.mBufferAllocation > 0)
            {
                Log.d("com.dranoto.studio.codec.MediaCodecBufferEncoder", "Copying Config Header to Native Buffer");
                frameParams.mOutBufferData.put(configHeader);
            }
            else
            {
                // No caller buffer: a direct buffer of width*height*2 bytes is allocated, e.g.
                // 1,843,200 bytes for 1280×720.
                directBuffer = ByteBuffer.allocateDirect(width * height * 2);
                ((Buffer) directBuffer).position(0);
                frameParams.mOutBufferData = directBuffer;
                frameParams.mOutBufferData.put(configHeader);
            }
            frameParams.mOutBufferSize = configHeader.length;
            Log.d("com.dranoto.studio.codec.MediaCodecBufferEncoder", "Sending Config header Params of length " + configHeader.length + "as the first frame");

            frameParams.mBufferDataType = CodecConstants.EMvBufferDataType.MV_BDT_CFGHDR;
            frameParams.mDecodeStatus = CodecConstants.EMvCodecStatus.MV_CS_OK;
            configSent = true;
        }
        else
        {
            ByteBuffer outputBuffer;
            // Once end of stream has been queued, no more input is taken and calls only drain
            // output.
            if (!inputEnded)
            {
                // A timeout of -1 blocks until the codec frees an input buffer.
                int inputBufferIndex = codec.dequeueInputBuffer(-1);

                if (inputBufferIndex >= 0)
                {
                    int flags = 0;

                    // The last frame still carries data; it is queued together with the
                    // end-of-stream flag.
                    if (frameParams.mLastFrame == 1)
                    {
                        Log.d("com.dranoto.studio.codec.MediaCodecBufferEncoder", "Sending EOF to Encoder");
                        flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                        inputEnded = true;
                    }
                    outputBuffer = inputBuffers[inputBufferIndex];
                    ((Buffer) outputBuffer).clear(); // Clear the buffer.
                    Log.d("com.dranoto.studio.codec.MediaCodecBufferEncoder", "InBufferData is " + frameParams.mInBufferData + " ,Size is "
                            + frameParams.mInBufferSize + " TS is : " + frameParams.mInTimeStamp + " Encoder can take in buffer of size "
                            + outputBuffer.capacity());

                    // Oversized input gets position 0 and limit equal to capacity, so put copies
                    // the first capacity bytes instead of overflowing. E.g. capacity 1,382,400 and
                    // mInBufferSize 1,500,000 copy 1,382,400 bytes. Otherwise, the caller's own
                    // position and limit decide what is copied.
                    if (outputBuffer.capacity() < frameParams.mInBufferSize)
                    {
                        Log.d("com.dranoto.studio.codec.MediaCodecBufferEncoder", "Limiting Encoder Input Buffer to " + outputBuffer.capacity());
                        ((Buffer) frameParams.mInBufferData).position(0);
                        ((Buffer) frameParams.mInBufferData).limit(outputBuffer.capacity());
                    }
                    outputBuffer.put(frameParams.mInBufferData);
                    try
                    {
                        // The queued size is the caller's mInBufferSize, capped at the codec
                        // buffer capacity.
                        codec.queueInputBuffer(inputBufferIndex, 0, Math.min(frameParams.mInBufferSize, outputBuffer.capacity()), frameParams.mInTimeStamp, flags);
                    }
                    catch (IllegalStateException e)
                    {
            	        // A queue failure is only logged, and the call still goes on to drain
            	        // output.
            	        Log.e("com.dranoto.studio.codec.MediaCodecBufferEncoder", "Encoder ip sent in a result : "+inputBufferIndex + " But failed when queing input with "+e);
                    }
                }
            }

            // Waits up to 10,000 microseconds (10 ms) for encoded output; a negative result means
            // nothing usable yet and is reported as MV_CS_BUSY.
            int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 10000);
            if (outputBufferIndex >= 0)
            {
            	if (outputBuffers == null)
            		outputBuffers = codec.getOutputBuffers();
                // Simply ignore codec config buffers.
                outputBuffer = outputBuffers[outputBufferIndex];
                // Config output is dropped because the header has already gone out from
                // configHeader, so the call reports MV_CS_BUSY with size 0.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
                {
                    frameParams.mDecodeStatus = CodecConstants.EMvCodecStatus.MV_CS_BUSY;
                }
                else
                {
                    ((Buffer) outputBuffer).position(bufferInfo.offset);
                    ((Buffer) outputBuffer).limit(bufferInfo.offset + bufferInfo.size);

                    if (frameParams.mBufferAllocation > 0)
                    {
                        // Written at the caller buffer's current position, which needs
                        // bufferInfo.size bytes remaining.
                        frameParams.mOutBufferData.put(outputBuffer);
                    }
                    else
                    {
                        directBuffer = ByteBuffer.allocateDirect(width * height * 2);
                        frameParams.mOutBufferData = directBuffer;
                        frameParams.mOutBufferData.put(outputBuffer);
                    }
                    frameParams.mOutBufferSize = bufferInfo.size;

                    Log.d("com.dranoto.studio.codec.MediaCodecBufferEncoder", "Encoder sent " + bufferInfo.size + " bytes to muxer");
                    frameParams.mDecodeStatus = CodecConstants.EMvCodecStatus.MV_CS_OK;
                    frameParams.mBufferDataType = CodecConstants.EMvBufferDataType.MV_BDT_H264;
                }
                // Released only after the copy, because the codec reuses the buffer; this happens
                // on both the config and the data path.
                codec.releaseOutputBuffer(outputBufferIndex, false);
                // End of stream overrides the status to MV_CS_EOF even when data was copied on
                // this call, so mOutBufferSize may still hold the last bytes.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                {
                    Log.d("com.dranoto.studio.codec.MediaCodecBufferEncoder", "Encoder Sent EOF.. ");
                    frameParams.mDecodeStatus = CodecConstants.EMvCodecStatus.MV_CS_EOF;
                }
            }
            else
            {
            	Log.e("com.dranoto.studio.codec.MediaCodecBufferEncoder", "Encoder Sent a result " + outputBufferIndex);
                frameParams.mDecodeStatus = CodecConstants.EMvCodecStatus.MV_CS_BUSY;
            }
        }

        return frameParams;
    }

    @Override
    public void closeCodec()
    {
        dispatch(Action.CLOSE_CODEC);
    }

    private static enum Action
    {
        GET_NEXT_FRAME, CLOSE_CODEC

    }

    /**
     * Synchronized on the shared instance; GET_NEXT_FRAME returns the filled frame, and
     * CLOSE_CODEC returns null.
     */
    private synchronized Object dispatch(Action dispatchCode, Object... args)
    {

        Object retObj = null;
        switch (dispatchCode)
        {
            case GET_NEXT_FRAME:
            {
                retObj = fillFrame((CodecFrameParams) args[0]);
                break;
            }
            case CLOSE_CODEC:
            {
                // After this, init must create a new encoder before getNextFrame is called again.
                codec.stop();
                codec.release();
                break;
            }
        }
        return retObj;
    }

    /**
     * Non-static inner class with its own codec field, which shadows the outer one; init creates
     * it, pumps it until isConfigReady or isFailed, then releases it.
     */
    private class ConfigHeaderEncoder
    {
        private MediaCodec codec;
        private byte[] spsBytes;
        private byte[] ppsBytes;
        private byte[] configData;
        /**
         * Selects the start-code-prefixed layout in pumpCodec; it starts true.
         */
        private boolean annexB = true;
        /**
         * configReady and failed are the two exits of the wait loop in init.
         */
        private boolean configReady = false;
        private boolean failed = false;

        public ConfigHeaderEncoder(MediaCodecBufferEncoder.ConfigParams param)
        {
            // Null params fall back to 1280×720 at 30 fps and 1280*720*8 = 7,372,800 bit/s.
            if (param == null)
            {
                Log
                        .w("com.dranoto.studio.codec.MediaCodecBufferEncoder",
                                "Warning!!!! Assuming default values to generate Config header");
                param = new MediaCodecBufferEncoder.ConfigParams();
                param.width = 1280;
                param.height = 720;
                param.bitRate = param.width * param.height * 8;
                param.frameRate = 30;
            }

            try
            {
                codec = MediaCodec.createEncoderByType("video/avc");
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return;
            }

            MediaFormat format = MediaFormat.createVideoFormat("video/avc", param.width, param.height);
            format.setInteger(MediaFormat.KEY_BIT_RATE, param.bitRate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, param.frameRate);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            // The I-frame interval takes the frame rate value, e.g. 30.
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, param.frameRate);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
        }

        public boolean isConfigReady()
        {
            return configReady;
        }

        public boolean isFailed()
        {
            return failed;
        }

        public byte[] getConfigHeader()
        {
            return configData;
        }

        public void release() throws IOException
        {
            codec.stop();
            codec.release();
        }

        public void pumpCodec()
        {
            try
            {
                ByteBuffer[] inputBuffers = codec.getInputBuffers();
                ByteBuffer[] outputBuffers = codec.getOutputBuffers();
                // Blocks until an input buffer is free, then fills its whole capacity with random
                // bytes at timestamp 0; the content only serves to make the encoder emit output.
                int inputBufferIndex = codec.dequeueInputBuffer(-1);
                if (inputBufferIndex >= 0)
                {
                    ByteBuffer writeBuffer = inputBuffers[inputBufferIndex];
                    ((Buffer) writeBuffer).clear();
                    byte[] randomBuffer = new byte[writeBuffer.capacity()];
                    Random random = new Random();
                    random.nextBytes(randomBuffer);
                    writeBuffer.put(randomBuffer);
                    codec.queueInputBuffer(inputBufferIndex, 0, writeBuffer.capacity(), 0, 0);
                }
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                // A timeout of 0 drains every output ready now without waiting; later outputs are
                // picked up by the next pump, one second later.
                int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
                while (outputBufferIndex >= 0)
                {
                    ByteBuffer readBuffer = outputBuffers[outputBufferIndex];
                    byte[] array = new byte[bufferInfo.size];
                    readBuffer.get(array);
                    // Once both parts are parsed, further outputs leave configData unchanged.
                    if (spsBytes != null && ppsBytes != null)
                    {
                        ByteBuffer videoData = ByteBuffer.wrap(array);
                        videoData.putInt(bufferInfo.size - 4);
                    }
                    else
                    {
                        ByteBuffer videoData = ByteBuffer.wrap(array);

                        // The first four bytes are consumed as the leading start code and SPS is
                        // taken to begin at byte 4; a value of 1 is only logged.
                        int head = videoData.getInt();
                        if (head == 1)
                        {
                            Log.d("com.dranoto.studio.codec.MediaCodecBufferEncoder", "parsing sps/pps");
                        }

                        // Skip ahead to the start code that precedes the PPS
                        while (videoData.get() != 0 || videoData.get() != 0 || videoData.get() != 0 || videoData.get() != 1);
                        // ppsIndex is just past the second start code. E.g. a 20-byte output of
                        // start code, 8 SPS bytes, start code and 4 PPS bytes gives ppsIndex 16,
                        // an spsBytes of 16 - 8 = 8 bytes copied from offset 4, and a ppsBytes of
                        // 20 - 16 = 4 bytes. With no second start code, get runs past the end and
                        // throws, which sets failed.
                        int ppsIndex = videoData.position();
                        spsBytes = new byte[ppsIndex - 8];
                        System.arraycopy(array, 4, spsBytes, 0, spsBytes.length);

                        ppsBytes = new byte[array.length - ppsIndex];
                        System.arraycopy(array, ppsIndex, ppsBytes, 0, ppsBytes.length);

                        if (annexB)
                        {
                            byte[] aud = new byte[] { 0, 0, 0, 1 };
                            // Layout is aud, SPS, aud, PPS; the 20-byte example gives 8 + 4 + 2*4
                            // = 20 bytes.
                            configData = new byte[spsBytes.length + ppsBytes.length + (aud.length * 2)];

                            System.arraycopy(aud, 0, configData, 0, aud.length);
                            System.arraycopy(spsBytes, 0, configData, aud.length, spsBytes.length);

                            System.arraycopy(aud, 0, configData, aud.length + spsBytes.length, aud.length);
                            System.arraycopy(ppsBytes, 0, configData, aud.length + spsBytes.length + aud.length, ppsBytes.length);
                        }
                        else
                        {
                            configData = new byte[spsBytes.length + ppsBytes.length];
                            System.arraycopy(spsBytes, 0, configData, 0, spsBytes.length);
                            System.arraycopy(ppsBytes, 0, configData, spsBytes.length, ppsBytes.length);
                        }
                        configReady = true;
                    }

                    // Each output buffer is released after reading so the codec can reuse it.
                    codec.releaseOutputBuffer(outputBufferIndex, false);

                    outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
                }

            }
            catch (Throwable e)
            {
                e.printStackTrace();
                failed = true;
            }

        }
    }

    /**
     * Plain holder for the size and rate values passed from init to ConfigHeaderEncoder.
     */
    private class ConfigParams
    {
        public int width;
        public int height;
        public int bitRate;
        public int frameRate;
    }
}
