package com.dranoto.dsg.mmapcodec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Decodes one video track, from a file through MediaExtractor or from caller-supplied buffers,
 * copying each decoded frame out of the codec into a ByteBuffer.
 */
public class MediaCodecBufferDecoder extends Codec implements CodecConstants {

	private static String logTag = "MediaCodec BufferDecoder";
	int width;
	int height;

	/** The current state of this decoder instance */
	private boolean started = false;

	/** Extractor for Codec as well as TimeStamps */
	private MediaExtractor extractor = null;

	/** Codec that we are using inside */
	private MediaCodec codec;

	/** Info associated with our output buffers */
	private MediaCodec.BufferInfo bufferInfo;

	/** Input Buffers */
	private ByteBuffer[] inputBuffers;

	/** Output Buffers */
	private ByteBuffer[] outputBuffers;

	/** Output Format */
	private MediaFormat outputFormat;

	private ByteBuffer directOutputBuffer = null;

	/** The result from the last decode process */
	private volatile boolean frameReady = false;

	/** The type of codec that we are using */
	EMvMediaCodecType codecType;

	/** The actual data from the decoded frame */
	public ByteBuffer decodedFrameData;

	/** The decoded frame count */
	private int decodedFrameCount = 0;

	/** Did we reach the end of the output stream */
	private volatile boolean eofReached = false;

	/** Did we reach the end of the input stream */
	private boolean inputEndReached = false;

	/** The output buffer size -- we might allocate this in advance too */
	private int outputSize = 0;

	/**
	 * Valid only after INFO_OUTPUT_FORMAT_CHANGED has been seen in processFrame. Before that,
	 * outputFormat is null.
	 */
	public int GetOutputFormat() {
		return outputFormat
				.getInteger(MediaFormat.KEY_COLOR_FORMAT);
	}

	public boolean bIsDecoderStarted() {
		return started;
	}

	private CodecInitParams setupCodec(CodecInitParams codecParams) {

		// The status stays FAIL unless a video decoder is created and started.
		codecParams.mCodecStatus = EMvCodecStatus.MV_CS_FAIL;

		width = codecParams.mWidth;
		height = codecParams.mHeight;

		this.codecType = codecParams.mCodecType;
		started = false;
		// We are using the FileName Here...
		if (codecParams.mFileName != null) {
			Log.i(logTag, "Received the Decoder FileName to be "
					+ codecParams.mFileName);
			extractor = new MediaExtractor();

			try {
				extractor.setDataSource(codecParams.mFileName);
			} catch (Exception e) {
				Log.e(logTag, "Extractor Set Data Source failed");
				return codecParams;
			}

			/*
			 * Walk through the files tracks to find the video
			 */

			for (int i = 0; i < extractor.getTrackCount(); i++) {

				MediaFormat format = extractor.getTrackFormat(i);
				String mime = format.getString(MediaFormat.KEY_MIME);

				// only fetch the video tracks
				if (mime.startsWith("video/")) {
					extractor.selectTrack(i);
					try {
						codec = MediaCodec.createDecoderByType(mime);
					} catch (IOException e) {
						e.printStackTrace();
						Log.e(logTag, "Video Decoder Creation failed");
						return codecParams;
					}

					codec.configure(format, null, null, 0);
					break;
				}
			} // for (int i = 0; i < extractor.getTrackCount(); i++)
		} else {
			// Without a file the caller supplies the samples, so the decoder is made from the
			// codec type and size alone. Only H264 and MPEG map to a mime type.
			String mime = (codecType == EMvMediaCodecType.MV_MEDIA_CODEC_MPEG) ? "video/mp4v-es"
					: (codecType == EMvMediaCodecType.MV_MEDIA_CODEC_H264) ? "video/avc" : null;
			try {
				codec = MediaCodec.createDecoderByType(mime);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(logTag, "Video Decoder Creation failed");
				return codecParams;
			}

			codec.configure(MediaFormat.createVideoFormat(mime, width, height), null, null, 0);
		} // if (fileName != null)

		/*
		 * Have we initialized the decoder correctly?
		 */
		if (codec == null) {
			Log.e(logTag, "Video Decoder Initialization Failed");
		} else {
			codec.start();
			inputBuffers = codec.getInputBuffers();

			bufferInfo = new MediaCodec.BufferInfo();

			// we have a valid decoder

			inputEndReached = false;

			Log.d(logTag, "startDecoder -");
			started = true;
			Log.d(logTag, "startDecoder- " + started);
			decodedFrameCount = 0;
			Log.d(logTag, "startDecoder- " + started);
			codecParams.mCodecStatus = EMvCodecStatus.MV_CS_OK;
		}

		return codecParams;
	}

	@Override
	public void closeCodec() {

		Log.i(logTag, "::closeCodec:");

		// The codec is stopped and released only if start succeeded. The extractor is released
		// whenever it exists.
		if (started) {
			codec.stop();
			codec.release();
		}

		if (extractor != null)
			extractor.release();

		Log.d(logTag, "Total Decoded Frames are " + decodedFrameCount);
		started = false;
		Log.d(logTag, "CloseCodec -");
	}

	public boolean IsEOFReached() {
		Log.d(logTag, "IsEOFReached " + eofReached);
		return eofReached;
	}

	private CodecFrameParams processFrame(CodecFrameParams frameParams) {

		Log.d(logTag, "ProcessFrame +");
		// Outputs are reset first, so an early return or an exception never leaves stale frame
		// data behind.
		frameParams.mDecodeStatus = EMvCodecStatus.MV_CS_EXCEPTION;
		frameParams.mOutBufferData = null;
		frameParams.mOutBufferSize = 0;

		boolean exceptionFlag = false;
		boolean inputQueued = false;
		frameReady = false;
		/*
		 * We are waiting for a frame to be decoded
		 */ 
		try {

			/*
			 * Decoder Seek Support
			 */
			if ((extractor != null)
					&& (frameParams.mSeekMode != EMvCodecSeekMode.MV_CSM_NONE)) {
				Log.i(logTag, "Decoder Seek Requested with Flag Set to "
						+ frameParams.mSeekMode);
				Log.i(logTag, "Decoder Seek to Time is :"
						+ frameParams.mInTimeStamp + " , Extractor time is  "
						+ extractor.getSampleTime());

				// Any seek mode other than PREVIOUS or NEXT falls through to the closest sync
				// frame.
				if (frameParams.mSeekMode == EMvCodecSeekMode.MV_CSM_PREVIOUS) {
					// Seek to the sync frame BEFORE specified frame.
					extractor.seekTo(frameParams.mInTimeStamp,
							MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
				} else if (frameParams.mSeekMode == EMvCodecSeekMode.MV_CSM_NEXT) {
					// Seek to the sync frame specified frame or after all.
					extractor.seekTo(frameParams.mInTimeStamp,
							MediaExtractor.SEEK_TO_NEXT_SYNC);
				} else {
					// Seek to the sync frame closest to the specified frame, otherwise
					extractor.seekTo(frameParams.mInTimeStamp,
							MediaExtractor.SEEK_TO_CLOSEST_SYNC);
				}

				/*
				 * Flush the Decoder once we perform the extractor seek call
				 */
				if (started == true) {
					Log.i(logTag, "Flushing the Decoder.. ");
					codec.flush();
					inputEndReached = false;
					eofReached = false;
				}

				Log.i(logTag, "Decoder Seek Done.. Active Time is  "
						+ extractor.getSampleTime());
				/*
				 * Signal to the Caller that need to Call Process Frame Before we return back
				 */
				frameParams.mDecodeStatus = EMvCodecStatus.MV_CS_BUSY;
				frameParams.mOutTimeStamp = extractor.getSampleTime();

				return frameParams;
			}
	
			// If the decoder never started, the loop is skipped and the result is BUSY.
			if (started) {
				while (!frameReady) {
					/*
					 * Push Compressed data from the Application into the
					 * Decoder. This might happen multiple times, before any
					 * Decoded data is received
					 */

					Log.i(logTag, "::processFrame:00");

				    // The first dequeue blocks until an input buffer frees up; after end of stream
				    // it waits only 1000 microseconds, so the loop keeps draining output.
				    int inIndex;
				    if (inputQueued) {
						// The caller's buffer was already queued during this call.
						inIndex = -1;
				    } else if (!inputEndReached) {	
						inIndex = codec.dequeueInputBuffer(-1);
				    } else {
						inIndex = codec.dequeueInputBuffer(1000);
				    }
					
					Log.i(logTag, "::processFrame: inIndex=" + inIndex);

					if (inIndex >= 0) {

						int sampleSize = 0;
						ByteBuffer buffer = inputBuffers[inIndex];

						if (!inputEndReached) {
							/*
							 * We dont seem to be having a valid Extractor When
							 * we are using a Shared Memory Buffer based Decode
							 * we do not have an extractor
							 */
							if (extractor != null) {
								Log.i(logTag, "Decoder Seek to Flag is Set to "
										+ frameParams.mSeekMode);
								Log.i(logTag, "Decoder Seek to Time is :"
										+ frameParams.mInTimeStamp
										+ " , Extractor time is  "
										+ extractor.getSampleTime());

								sampleSize = extractor.readSampleData(buffer,
										0);
							} else {
								/*
								 * we are going the Direct Buffer Route..
								 */

								sampleSize = frameParams.mInBufferSize;
		
								Log.i(logTag, "::processFrame:" + sampleSize);
								Log.i(logTag, "::processFrame:" + frameParams.mInBufferData.capacity());													
								Log.i(logTag, "::processFrame:" + buffer.capacity());
								
								((Buffer) buffer).position(0);
								((Buffer) frameParams.mInBufferData).position(0);
								buffer.put(frameParams.mInBufferData);
							}
						}
                        
						
						// A read of zero or less, including -1 from the extractor at the end of
						// the track, queues an empty buffer with the end of stream flag. After
						// that no more input is read.
						if (sampleSize <= 0) {
							Log.d(logTag, "InputBuffer"
									+ " BUFFER_FLAG_END_OF_STREAM");
							codec.queueInputBuffer(inIndex, 0, 0, 0,
									MediaCodec.BUFFER_FLAG_END_OF_STREAM);
							inputEndReached = true;
						} else {
							// advance to next frame for MediaExtractor / Buffer Reader
							if (extractor != null) {
								// The sample time is read before advance(), so it belongs to the
								// sample just read.
								codec.queueInputBuffer(inIndex, 0, sampleSize,
										extractor.getSampleTime(), 0);
								Log.d(logTag, "Submitting in frame with size "
										+ sampleSize + ", inTimeStamp : "
										+ extractor.getSampleTime()
										+ " to buffer index " + inIndex);
								extractor.advance();
							} else {
								// queue it to the buffer decoder

								Log.d(logTag, "Submitting frame " + inIndex
										+ " to dec, size = " + sampleSize);

								// Buffer input carries the caller's timestamp, because there is no
								// extractor sample time.
								codec.queueInputBuffer(inIndex, 0, sampleSize,
										frameParams.mInTimeStamp, 0);
								inputQueued = true;
								Log.d(logTag, "Submitted frame " + inIndex
										+ " to dec, size = " + sampleSize);
							}

						}
					} // if inIndex >= 0

					Log.i(logTag, "::processFrame:before dequeueOutputBuffer");

					// Waits up to 90000 microseconds (90 ms) for output. A timeout returns BUSY,
					// so the caller must call again.
					int outIndex = codec.dequeueOutputBuffer(bufferInfo, 90000);

					Log.i(logTag, "::processFrame:after dequeueOutputBuffer, outIndex=" + outIndex);
					
					switch (outIndex) {
					// Format and buffer changes carry no frame. The loop goes round again to
					// dequeue actual data.
					case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
						Log.d(logTag, "INFO_OUTPUT_BUFFERS_CHANGED");
						outputBuffers = codec.getOutputBuffers();
						frameParams.mOutBufferSize = 0;
						frameParams.mDecodeStatus = EMvCodecStatus.MV_CS_BUSY;
						break;

					case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
						outputFormat = codec.getOutputFormat();
						frameParams.mOutBufferSize = 0;
						Log.d(logTag, "The Output Format is : "
								+ outputFormat
										.getInteger(MediaFormat.KEY_COLOR_FORMAT));
						frameParams.mDecodeStatus = EMvCodecStatus.MV_CS_BUSY;

						break;

					case MediaCodec.INFO_TRY_AGAIN_LATER:
						Log.d(logTag, "dequeueOutputBuffer timed out!");
						frameParams.mOutBufferSize = 0;
						frameParams.mDecodeStatus = EMvCodecStatus.MV_CS_BUSY;
						return frameParams;

					default:
					{
						Log.d(logTag, "Buffer decoder"
								+ " given buffer " + outIndex + " (size="
								+ bufferInfo.size + ")");
						Log.d(logTag, "awaiting decode of frame "
								+ decodedFrameCount);

						if (bufferInfo.size > 0) {
							ByteBuffer outBuf;

							// Output buffers are fetched lazily if INFO_OUTPUT_BUFFERS_CHANGED has
							// not yet filled the array.
							if (outputBuffers == null) {
								outputBuffers = codec.getOutputBuffers();
							}
							outBuf = outputBuffers[outIndex];

							ByteBuffer decodedData = outBuf;

							((Buffer) decodedData).position(bufferInfo.offset);
							((Buffer) decodedData).limit(bufferInfo.offset
									+ bufferInfo.size);

							// A positive mBufferAllocation means the caller supplied
							// mOutBufferData with room for bufferInfo.size bytes. Otherwise a new
							// direct buffer of exactly that size is allocated for each frame.
							if (frameParams.mBufferAllocation > 0) {
								Log.d(logTag, "mBufferAllocation "
										+ frameParams.mBufferAllocation);
								frameParams.mOutBufferData.put(decodedData);

							} else {
								outputSize = bufferInfo.size;

								Log.d(logTag, "allocateDirect " + outputSize);
								directOutputBuffer = ByteBuffer
										.allocateDirect(outputSize);
								frameParams.mOutBufferData = directOutputBuffer;

								Log.d(logTag, "decodedData " + bufferInfo.size);
								frameParams.mOutBufferData.put(decodedData);
							}

							frameParams.mOutBufferSize = bufferInfo.size;

							Log.d(logTag, "sent " + bufferInfo.size
									+ " bytes to muxer");
							frameParams.mDecodeStatus = EMvCodecStatus.MV_CS_OK;
							frameParams.mBufferDataType = EMvBufferDataType.MV_BDT_QCOMNV12;
							decodedFrameCount++;
							frameReady = true;
							frameParams.mOutTimeStamp = bufferInfo.presentationTimeUs; 
						}

						// Released even when size is zero, so the codec gets back every buffer it
						// hands out.
						codec.releaseOutputBuffer(outIndex, false);

					} // default

					} // end of switch

					// The end of stream flag ends the loop even when the last output buffer is
					// empty. In that case frameReady is set without any frame data, and mLastFrame
					// reports it.
					if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
						Log.d(logTag, "OutputBuffer"
								+ " BUFFER_FLAG_END_OF_STREAM");
						eofReached = true;
						frameReady = true;
					}

					Log.d(logTag, "GetFrameTask -");
				} // while frameReady
			} // if started
		} catch (Exception e) {
			Log.e(logTag,
					"We had an Exception when handling Process Frame.. : [MV_ERROR] "
							+ e);
			exceptionFlag = true;
		}

		Log.d(logTag, "getNextFrame - frames: " + decodedFrameCount
				+ " result: " + frameReady);

		// The final status depends only on frameReady and the exception flag, which replaces any
		// status set inside the loop.
		if (frameReady) {
			frameParams.mDecodeStatus = EMvCodecStatus.MV_CS_OK;
		} else {
			if (exceptionFlag) {
				frameParams.mDecodeStatus = EMvCodecStatus.MV_CS_EXCEPTION;
			} else {
				frameParams.mDecodeStatus = EMvCodecStatus.MV_CS_BUSY;
			}
		}
		
		frameParams.mLastFrame = eofReached ? 1 : 0;

		return frameParams;
	}


	@Override
	public CodecInitParams init(CodecInitParams codecParams) {

		return setupCodec(codecParams);
	}

	@Override
	public CodecFrameParams getNextFrame(CodecFrameParams frameParams) {

		return processFrame(frameParams);
	}

	
	/**
	 * This call checks for the possibility of being able to accept the specified 
     * one or more decoders, and one or more encoders for concurrent use.
     * @param decodeSizes   A decode session's decode buffer configuration
     * (single or multiple dimensions). (Note: Decode session usage is
     * restricted to off-screen decoding.)
     * @param encodeSizes   An encode session's encode buffer configuration
     * (single or multiple dimensions). (Note: Encode session usage is
     * restricted to off-screen encoding.)
     * @return true if all the requested codecs could be created and configured
	 */

	static public boolean isTransitionPosible(int[] decodeSizes, int[] encodeSizes)
	{
		// The size arrays hold width and height pairs, so each codec takes two entries. For
		// example, {1920,1080,1280,720} gives two slots.
		MediaCodec codecs[] = new MediaCodec[encodeSizes.length / 2 + decodeSizes.length / 2];
		boolean supported = true;

		try {
			// j is kept after the encoder loop, so decoders fill the slots that follow the
			// encoders.
			int j;
			for (j = 0; j < encodeSizes.length; j += 2) {
				codecs[j / 2] = MediaCodec.createEncoderByType("video/avc");
	
				// Encoders use fixed settings: 8 Mbps, 24 fps, a sync frame every second, and
				// surface input.
				MediaFormat format = MediaFormat.createVideoFormat("video/avc", encodeSizes[j], encodeSizes[j+1]);
				format.setInteger(MediaFormat.KEY_BIT_RATE, 8000000);
				format.setInteger(MediaFormat.KEY_FRAME_RATE, 24);
				format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
				format.setInteger(MediaFormat.KEY_COLOR_FORMAT, 
				        MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
	
				codecs[j / 2].configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			}
	
			for (int i = 0; i < decodeSizes.length; i += 2) {
			    codecs[j / 2] = MediaCodec.createDecoderByType("video/avc");
			    if (codecs[j / 2] == null) {
			    	supported = false;
					break;
			    }

			    MediaFormat format = MediaFormat.createVideoFormat("video/avc", decodeSizes[i], decodeSizes[i+1]);
			    codecs[j / 2].configure(format, null, null, 0);
			    j += 2;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			
			//assume not supported
			supported = false;
		}
		finally {
			// Every codec created is released whatever the outcome, since this only tests whether
			// the codecs could run together.
			for (int i = 0; i < codecs.length; i++)
				try {
				if (codecs[i] != null)
					codecs[i].release();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
		}
		
		return supported;
	}
}
