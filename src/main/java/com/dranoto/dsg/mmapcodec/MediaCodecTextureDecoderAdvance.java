/*
 * Decodes a video stream with MediaCodec straight onto a Surface and reports the GL texture id
 * bound to that surface. The surface comes from one of three providers: the advanced-mode EGL
 * helper, the preview GL view, or the texture encoder, chosen by the engine's preview and
 * advanced-mode flags. init configures the codec either from a file through MediaExtractor, or
 * from a MIME type with the caller supplying each compressed sample. getNextFrame then either
 * seeks, or pumps input and output until a frame at or past the requested timestamp is rendered.
 * viewIndex, taken once in init, ties init, getNextFrame and closeCodec to the same provider slot.
 * The nested classes build an offscreen pbuffer EGL context with a texture-backed SurfaceTexture,
 * and isTransitionPosible checks whether a set of AVC encoders and decoders can all be configured
 * at once.
 */
package com.dranoto.dsg.mmapcodec;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import com.dranoto.dsg.mmapegl.EGLHelplerUtil;
import com.dranoto.dsg.sdk.Engine;
import com.dranoto.studio.view.MmsaGLSurfaceView;

import java.io.IOException;
import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class MediaCodecTextureDecoderAdvance extends Codec implements
		CodecConstants {
	/* MediaCodec API Internal Parameters and Methods */
	private static String logTag = "Video Decoder";
	/**
	 * Set true only after start() succeeds; closeCodec stops and releases the codec only when it
	 * is true, and processFrame skips both the flush and the decode loop otherwise.
	 */
	private boolean decoderStarted = false;
	/**
	 * Once end-of-stream has been queued, no more samples are read and the input dequeue switches
	 * to a zero timeout so the loop can keep draining output.
	 */
	private boolean inputEndSent = false;
	/**
	 * Set when an output buffer carries the end-of-stream flag or a wrapped file is skipped past,
	 * and cleared only by a seek; it forces MV_CS_EOF and mLastFrame = 1.
	 */
	private volatile boolean eofReached = false;
	/**
	 * Ends the decode loop and gates the texture update and the OK status; it is reset at the
	 * start of every processFrame call.
	 */
	private volatile boolean frameReady = false;
	private volatile boolean processing = false;

	private MediaCodec mediaCodec;
	private ByteBuffer[] inputBuffers;
	private MediaCodec.BufferInfo bufferInfo;
	private int videoWidth;
	private int videoHeight;
	private String mimeType = null;
	private MediaFormat videoFormat;
	private MediaFormat outputFormat;
	CodecConstants.EMvMediaCodecType codecType;

	private MediaExtractor extractor = null;
	private boolean initialFlag = true;
	private int viewIndex = 0;
	private int textureId = 0;
	/**
	 * -1 means the extractor has not wrapped; otherwise it holds the presentation time of the last
	 * sample queued before the extractor rewound to the start.
	 */
	long lastSeekTimeUs = -1;

	/* Statistics */
	private int decodedFrameCount = 0;

	/**
	 * outputFormat is only assigned when a processFrame pass sees INFO_OUTPUT_FORMAT_CHANGED, so
	 * this needs at least one such pass first.
	 */
	public int GetOutputFormat() {
		return outputFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
	}

	public boolean bIsDecoderStarted() {
		return decoderStarted;
	}

	/**
	 * The status starts as MV_CS_FAIL and stays there on every early return (extractor or codec
	 * creation failure, no video track); it becomes MV_CS_OK only after start() succeeds.
	 */
	private CodecInitParams startDecoder(CodecInitParams aitCodecParams) {

		// The same preview/advanced branching picks the surface here and the close hook in
		// closeCodec, so the engine's modes must not change between init and close.
		if (Engine.getInstance().isPreview()) {
			if (Engine.getInstance().isAdvancedMode()) {
				viewIndex = EGLHelplerUtil.getInstance().getNextIndex();
			} else {
				viewIndex = Engine.getInstance().getMmsaGLSurfaceView()
						.getNextIndex();
			}
		} else {
			viewIndex = MediaCodecTextureEncoder.getInstance().getNextIndex();
		}

		aitCodecParams.mCodecStatus = EMvCodecStatus.MV_CS_FAIL;
		videoWidth = aitCodecParams.mWidth;
		videoHeight = aitCodecParams.mHeight;
		codecType = aitCodecParams.mCodecType;

		decoderStarted = false;
		Surface iSurface = null;
		if (Engine.getInstance().isPreview()) {
			if (Engine.getInstance().isAdvancedMode()) {
				iSurface = EGLHelplerUtil.getInstance().getSurface(viewIndex);
			} else {
				iSurface = Engine.getInstance().getMmsaGLSurfaceView()
						.getSurface(viewIndex);
			}
		} else {
			iSurface = MediaCodecTextureEncoder.getInstance().getSurface(
					viewIndex);
		}

		if (aitCodecParams.mFileName != null) {
			Log.i("mediaCodectextureDecoder",
					"Received the Decoder FileName to be "
							+ aitCodecParams.mFileName);
			extractor = new MediaExtractor();
			try {
				extractor.setDataSource(aitCodecParams.mFileName);
			} catch (Exception e) {
				Log.e("mediaCodectextureDecoder",
						"Extractor Set Data Source failed");
				return aitCodecParams;
			}
			// Only the first video track is selected and configured with its own format, so mWidth
			// and mHeight play no part here; with no video track mediaCodec stays null and the
			// status stays MV_CS_FAIL.
			for (int i = 0; i < extractor.getTrackCount(); i++) {
				MediaFormat format = extractor.getTrackFormat(i);
				String mime = format.getString(MediaFormat.KEY_MIME);
				if (mime.startsWith("video/")) {
					extractor.selectTrack(i);
					try {
						mediaCodec = MediaCodec.createDecoderByType(mime);
					} catch (IOException e) {
						e.printStackTrace();
						return aitCodecParams;
					}

					mediaCodec.configure(format, iSurface, null, 0);
					break;
				}
			}
		} else {
			Log.i("mediaCodectextureDecoder",
					"Received the Decoder FileName to be null");
			// Only H.264 and MPEG-4 map to a MIME type; any other codec type leaves mimeType null.
			if (codecType == EMvMediaCodecType.MV_MEDIA_CODEC_H264) {
				mimeType = "video/avc";
			}
			if (codecType == EMvMediaCodecType.MV_MEDIA_CODEC_MPEG) {
				mimeType = "video/mp4v-es";
			}

			try {
				mediaCodec = MediaCodec.createDecoderByType(mimeType);
			} catch (IOException e) {
				e.printStackTrace();
				return aitCodecParams;
			}
			videoFormat = MediaFormat.createVideoFormat(mimeType, videoWidth,
					videoHeight);
			mediaCodec.configure(videoFormat, iSurface, null, 0);
		}

		if (mediaCodec == null) {
			Log.e(logTag, "Video Decoder Initialization Failed");
		} else {
			// The legacy input buffer array is fetched after start(); processFrame indexes it with
			// the indices returned by dequeueInputBuffer.
			mediaCodec.start();
			inputBuffers = mediaCodec.getInputBuffers();
			bufferInfo = new MediaCodec.BufferInfo();
			inputEndSent = false;
			Log.d(logTag, "startDecoder -");
			{
				decoderStarted = true;
				Log.d(logTag, "startDecoder- " + decoderStarted);
				decodedFrameCount = 0;
				Log.d(logTag, "startDecoder- " + decoderStarted);
				aitCodecParams.mCodecStatus = EMvCodecStatus.MV_CS_OK;
			}
		}
		return aitCodecParams;
	}

	@Override
	public void closeCodec() {
		// The provider is told first, then the codec is stopped and released if it was started,
		// and then the extractor is released.
		Log.i(logTag, "::closeCodec:");
		if (Engine.getInstance().isPreview()) {
			if (Engine.getInstance().isAdvancedMode()) {
				EGLHelplerUtil.getInstance().onCloseDecoder(viewIndex);
			} else {
				Engine.getInstance().getMmsaGLSurfaceView()
						.onCloseDecoder(viewIndex);
			}
		} else {
			MediaCodecTextureEncoder.getInstance().onCloseDecoder(viewIndex);
		}

		if (decoderStarted) {
			mediaCodec.stop();
			mediaCodec.release();
		}
		if (extractor != null) {
			extractor.release();
		}
		Log.d(logTag, "Total Decoded Frames are " + decodedFrameCount);
		decoderStarted = false;
		Log.d(logTag, "CloseCodec -");
	}

	public boolean IsEOFReached() {
		Log.d(logTag, "IsEOFReached " + eofReached);
		return eofReached;
	}

	public ByteBuffer decodedFrameData;
	private boolean pendingFlag = false;

	/**
	 * The status defaults to MV_CS_EXCEPTION, so any throw inside the try leaves that status
	 * unless a frame was already marked ready. A seek request only repositions and returns, and
	 * the next call decodes from the new position.
	 */
	private CodecFrameParams processFrame(CodecFrameParams aitFrameParams) {
		boolean isException = false;
		Log.d(logTag, "ProcessFrame +");
		aitFrameParams.mDecodeStatus = EMvCodecStatus.MV_CS_EXCEPTION;
		frameReady = false;
		try {
			// Seeking applies only to file-fed decoders; when samples come from the caller,
			// mSeekMode is ignored.
			if (extractor != null
					&& aitFrameParams.mSeekMode != EMvCodecSeekMode.MV_CSM_NONE) {
				Log.i(logTag, "Decoder Seek Requested with Flag Set to "
						+ aitFrameParams.mSeekMode);
				Log.i(logTag, "Decoder Seek to Time is :"
						+ aitFrameParams.mInTimeStamp
						+ " , Extractor time is  " + extractor.getSampleTime());
				if (aitFrameParams.mSeekMode == EMvCodecSeekMode.MV_CSM_PREVIOUS) {
					extractor.seekTo(aitFrameParams.mInTimeStamp,
							MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
				} else if (aitFrameParams.mSeekMode == EMvCodecSeekMode.MV_CSM_NEXT) {
					extractor.seekTo(aitFrameParams.mInTimeStamp,
							MediaExtractor.SEEK_TO_NEXT_SYNC);
				} else {
					extractor.seekTo(aitFrameParams.mInTimeStamp,
							MediaExtractor.SEEK_TO_CLOSEST_SYNC);
				}
				if (decoderStarted) {
					Log.i(logTag, "Flushing the Decoder.. ");
					// Flushing drops samples and frames queued before the seek. Clearing
					// inputEndSent lets reading resume, and resetting bufferInfo.flags stops a
					// stale end-of-stream flag from setting eofReached on the next pass.
					mediaCodec.flush();
					inputEndSent = false;
					bufferInfo.flags = 0;
				}
				Log.i(logTag, "Decoder Seek Done.. " + "Active Time is  "
						+ extractor.getSampleTime());
				// BUSY with mOutTimeStamp set to the sync sample actually landed on, which can
				// differ from mInTimeStamp.
				aitFrameParams.mDecodeStatus = EMvCodecStatus.MV_CS_BUSY;
				aitFrameParams.mOutTimeStamp = extractor.getSampleTime();
				lastSeekTimeUs = -1;
				eofReached = false;
				return aitFrameParams;
			}
			if (decoderStarted) {
				// The loop runs until a frame is rendered or end of stream is seen, or, when fed from
				// the caller's buffer, until no output buffer is ready. A decoder that never produces
				// a matching frame keeps it spinning while input stays blocking.
				while (!frameReady) {
					/* Provide input */
					processing = true;
					int inputBufIndex;
					Log.i(logTag, "::processFrame:00");
					// Waits indefinitely for an input slot while samples are still being fed;
					// after end-of-stream it polls with 0, so the loop gets on to draining output.
					if (!inputEndSent) {
						inputBufIndex = mediaCodec.dequeueInputBuffer(-1);
					} else {
						inputBufIndex = mediaCodec.dequeueInputBuffer(0);
					}
					Log.i(logTag, "::processFrame: inIndex=" + inputBufIndex);
					if (inputBufIndex >= 0) {
						/* Input buffer ready, fill it */
						ByteBuffer buffer = inputBuffers[inputBufIndex];

						int sampleSize = 0;
						if (!inputEndSent) {
							/* Copy frame to input buffer */
							if (extractor != null) {
								Log.i(logTag, " Extractor time is  "
										+ extractor.getSampleTime());
								// readSampleData returns a negative size when no sample is left,
								// which leads to the end-of-stream branch below.
								sampleSize = extractor.readSampleData(buffer, 0);
							} else {
								// The caller's whole buffer is copied from position 0, but the
								// size queued is mInBufferSize. A put larger than the codec buffer
								// throws, and the outer catch then reports MV_CS_EXCEPTION.
								sampleSize = aitFrameParams.mInBufferSize;
								Log.i(logTag, "::processFrame:" + sampleSize);
								Log.i(logTag,
										"::processFrame:"
												+ aitFrameParams.mInBufferData
														.capacity());
								Log.i(logTag,
										"::processFrame:" + buffer.capacity());
								buffer.position(0);
								aitFrameParams.mInBufferData.position(0);
								buffer.put(aitFrameParams.mInBufferData); // Copy
							}
						}
						if (sampleSize > 0) {
							if (extractor != null) {
								// Submit input to decoder
								long presentationTimeUs = extractor
										.getSampleTime();
								mediaCodec.queueInputBuffer(inputBufIndex, 0,
										sampleSize, presentationTimeUs,
										extractor.getSampleFlags());
								Log.d(logTag, "Submitting in frame with size "
										+ sampleSize + ", inTimeStamp : "
										+ extractor.getSampleTime()
										+ " to buffer index " + inputBufIndex
										+ " getSampleFlags="
										+ extractor.getSampleFlags());
								// Advance the extractor to next frame
								extractor.advance();
								// A negative flag value after advance means no sample remains. The
								// extractor is rewound to the start instead of sending
								// end-of-stream, so the file loops, and the last queued time is
								// kept to recognise the wrap on output.
								if (extractor.getSampleFlags() < 0) {
									// extractor has reached the end of
									// current section
									lastSeekTimeUs = presentationTimeUs;

									extractor.seekTo(0,
											MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
								}
							} else {

								Log.d(logTag, "Submitting frame " + inputBufIndex + " to dec, size = " + sampleSize);
								// In caller-fed mode the caller's mInTimeStamp becomes the
								// presentation time, with no sample flags.
								mediaCodec.queueInputBuffer(inputBufIndex, 0, sampleSize, aitFrameParams.mInTimeStamp, 0);
								Log.d(logTag, "Submitted frame " + inputBufIndex + " to dec, size = " + sampleSize);
							}
						} else {

							Log.d(logTag,
									"InputBuffer BUFFER_FLAG_END_OF_STREAM");
							// End-of-stream is queued only once; afterwards sampleSize stays 0 and
							// this branch queues nothing.
							if (!inputEndSent) {
								mediaCodec.queueInputBuffer(inputBufIndex, 0,
										0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
								inputEndSent = true;
							}
						}
					}

					Log.i(logTag,
							"::processFrame:before dequeueOutputBuffer");
					// A zero timeout makes this a poll, so one pass never blocks waiting for
					// output.
					int outputBufIndex = mediaCodec.dequeueOutputBuffer(
							bufferInfo, 0);
					Log.i(logTag,
							"::processFrame:after dequeueOutputBuffer, outIndex="
									+ outputBufIndex);
					boolean doRender = false;
					boolean isSkiped = false;

					switch (outputBufIndex) {
					case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
						outputFormat = mediaCodec.getOutputFormat();
						Log.d(logTag, "The Output Format is : "
								+ outputFormat
										.getInteger(MediaFormat.KEY_COLOR_FORMAT));
						break;
					// Output goes to a surface and no output buffer is read here, so a changed
					// buffer array needs no action.
					case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
						Log.d(logTag, "INFO_OUTPUT_BUFFERS_CHANGED");
						break;
					case MediaCodec.INFO_TRY_AGAIN_LATER:
						Log.d(logTag, "dequeueOutputBuffer timed out!");
						aitFrameParams.mOutTextureId = 0;
						aitFrameParams.mDecodeStatus = EMvCodecStatus.MV_CS_BUSY;
						break;
					default:
						Log.d(logTag,
								"Surface decoder given buffer "
										+ outputBufIndex + " (size="
										+ bufferInfo.size + ")");
						Log.d(logTag, "awaiting decode of frame "
								+ decodedFrameCount);
						Log.i(logTag, String.format("::processFrame: %d,%d,%d,%d",
								bufferInfo.size, aitFrameParams.mInTimeStamp,
								bufferInfo.presentationTimeUs,lastSeekTimeUs));
						// Example: last sample at 9,960,000 us, so lastSeekTimeUs is 9,960,000. A
						// request for 10,000,000 (past it), an output at exactly 9,960,000, or the
						// first output after the rewind (time 0) all count as skipped, and the
						// frame is rendered and EOF is reported.
						isSkiped = lastSeekTimeUs > 0
								&& (lastSeekTimeUs == bufferInfo.presentationTimeUs
								|| aitFrameParams.mInTimeStamp > lastSeekTimeUs
								|| bufferInfo.presentationTimeUs == 0);
						// A non-empty buffer renders when its time reaches the request. Example: a
						// request for 1,000,000 drops the frame at 966,666 and renders the one at
						// 1,000,000.
						doRender = bufferInfo.size != 0
								&& (aitFrameParams.mInTimeStamp <= bufferInfo.presentationTimeUs
								|| isSkiped);
						// Every dequeued buffer is handed back: true sends it to the surface,
						// false discards it.
						mediaCodec.releaseOutputBuffer(outputBufIndex,
								doRender);

						if (doRender) {
							decodedFrameCount++;
							frameReady = true;
							aitFrameParams.mOutTimeStamp = bufferInfo.presentationTimeUs;

						}
						break;
					}
					// bufferInfo keeps the flags of the last buffer actually dequeued, so after an
					// end-of-stream output this stays true on later passes until a seek clears the
					// flags.
					if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
						Log.d(logTag, "OutputBuffer BUFFER_FLAG_END_OF_STREAM");
						eofReached = true;
						frameReady = true;
					}

					if (isSkiped)
						eofReached = true;
					processing = false;
					Log.d(logTag, "GetFrameTask -");
					// In caller-fed mode, one pass with no output available hands control back, so
					// the caller can supply its next sample; the status then ends as BUSY.
					if (extractor == null && !inputEndSent && outputBufIndex < 0) {
						break;
					}
				}
			}
		} catch (Exception e) {
			Log.e(logTag, "We had an Exception when handling Process Frame.. "
					+ ": [MV_ERROR] " + e);
			isException = true;
		}
		Log.d(logTag, "getNextFrame - frames: " + decodedFrameCount
				+ " result: " + frameReady);
		// Now it's time to drive the texture..
		if (frameReady == true) {
			if (Engine.getInstance().isPreview()) {
				if (Engine.getInstance().isAdvancedMode()) {
					EGLHelplerUtil aHelplerUtil = EGLHelplerUtil.getInstance();
					Thread current = Thread.currentThread();
					Log.i(logTag, String.format("::processFrame: %s,%s",
							aHelplerUtil.getCurrentThread(), current));
					if (aHelplerUtil.getCurrentThread().equals(current)) {
						aHelplerUtil.getSurfaceTexture(viewIndex)
								.updateTexImage();
						Log.i(logTag,
								"::processFrame:updateTexImage from encoder thread");
					} else {
						Log.i(logTag,
								"::processFrame:not from encoder thread");
					}
					textureId = aHelplerUtil.getTextureId(viewIndex);
				} else {
					MmsaGLSurfaceView glSurfaceView = Engine.getInstance()
							.getMmsaGLSurfaceView();
					Thread current = Thread.currentThread();
					Log.i(logTag, String.format("::processFrame: %s,%s",
							glSurfaceView.getCurrentThread(), current));
					if (glSurfaceView.getCurrentThread().equals(current)) {
						glSurfaceView.getSurfaceTexture(viewIndex)
								.updateTexImage();
						Log.i(logTag,
								"::processFrame:updateTexImage from encoder thread");
					} else {
						Log.i(logTag,
								"::processFrame:not from encoder thread");
					}
					textureId = glSurfaceView.getTextureId(viewIndex);
				}

			} else {

				Thread current = Thread.currentThread();
				if (MediaCodecTextureEncoder.getInstance().getCurrentThread()
						.equals(current)) {
					MediaCodecTextureEncoder.getInstance()
							.getSurfaceTexture(viewIndex).updateTexImage();
					Log.i(logTag,
							"::processFrame:updateTexImage from encoder thread");
				} else {
					Log.i(logTag, "::processFrame:not from encoder thread");
				}
				textureId = MediaCodecTextureEncoder.getInstance()
						.getTextureId(viewIndex);
			}
			aitFrameParams.mDecodeStatus = EMvCodecStatus.MV_CS_OK;
		} else {
			// No frame means texture id 0, with BUSY or EXCEPTION depending on whether the loop
			// threw.
			textureId = 0;

			if (isException) {
				aitFrameParams.mDecodeStatus = EMvCodecStatus.MV_CS_EXCEPTION;
			} else {
				aitFrameParams.mDecodeStatus = EMvCodecStatus.MV_CS_BUSY;
			}
		}
		aitFrameParams.mOutTextureId = textureId;
		// EOF overrides the OK or BUSY status set above.
		aitFrameParams.mLastFrame = eofReached ? 1 : 0;
		if (eofReached)
			aitFrameParams.mDecodeStatus = EMvCodecStatus.MV_CS_EOF;
		return aitFrameParams;
	}

	public int getTexture() {
		return textureId;
	}

	/**
	 * Creates its own pbuffer EGL context, makes it current on the constructing thread, and
	 * generates a texture wrapped by a SurfaceTexture and a Surface. Frames sent to that Surface
	 * raise onFrameAvailable, and awaitNewImage latches them into the texture.
	 */
	public static class CodecOutputSurface implements
			SurfaceTexture.OnFrameAvailableListener {
		private EglContextHelper eglHelper = null;

		private Surface surface;
		private SurfaceTexture surfaceTexture;

		/**
		 * Set by the frame-available callback and cleared by awaitNewImage.
		 */
		private boolean frameAvailable;

		public CodecOutputSurface() {
			setupSurface();
		}

		private void setupSurface() {
			eglHelper = new EglContextHelper();
			eglHelper.initEgl();
			eglHelper.makeCurrent();

			eglHelper.createTexture();

			Log.d(logTag, "textureID=" + eglHelper.getTextureId());
			surfaceTexture = new SurfaceTexture(eglHelper.getTextureId());
			surfaceTexture.setOnFrameAvailableListener(this);
			surface = new Surface(surfaceTexture);
		}

		/**
		 * Releases the Surface before tearing down the EGL context; afterwards getSurface returns
		 * null and getTextureID would dereference a null helper.
		 */
		public void release() {
			surface.release();
			eglHelper.release();
			eglHelper = null;
			surface = null;
			surfaceTexture = null;
		}

		public Surface getSurface() {
			return surface;
		}

		public int getTextureID() {
			return eglHelper.getTextureId();
		}

		/**
		 * Returns at once when no frame is pending, and clears the flag before updating, so each
		 * call latches at most the one frame signalled. The update is attempted only if some EGL
		 * context is current on this thread.
		 */
		public void awaitNewImage() {

			if (!frameAvailable) {
				return;
			}
			frameAvailable = false;

			EGL10 egl = eglHelper.getEgl();
			Log.e(logTag, "awaitNewImage get egl = " + egl);

			if (egl.eglGetCurrentDisplay() == EGL10.EGL_NO_DISPLAY) {
				Log.e(logTag, "awaitNewImage no display!");
			}

			boolean isContext = true;
			if (egl.eglGetCurrentContext() == EGL10.EGL_NO_CONTEXT) {
				isContext = false;
				Log.e(logTag, "awaitNewImage no context!");

			}
			eglHelper.checkGlError("before updateTexImage");
			if (isContext == true) {
				try {
					surfaceTexture.updateTexImage();
				} catch (Exception e) {
					Log.e(logTag,
							"Exception Occured on update tex Image, Your Screen Image may not be accurate");
					e.printStackTrace();
				}
			}
		}

		/**
		 * drawFrame only fetches the texture transform and optionally flips it; it issues no GL
		 * draw calls.
		 */
		public void drawImage(boolean invert) {

			eglHelper.drawFrame(surfaceTexture, invert);
		}

		@Override
		public void onFrameAvailable(SurfaceTexture st) {
			Log.d(logTag, "new frame available");
			frameAvailable = true;
		}
	}

	@Override
	public CodecInitParams init(CodecInitParams aitParams) {
		return startDecoder(aitParams);
	}

	@Override
	public CodecFrameParams getNextFrame(CodecFrameParams aInputframeParams) {
		return processFrame(aInputframeParams);
	}

	private static class EglContextHelper {
		private EGL10 egl;
		private EGLDisplay display;
		private EGLSurface surface;
		private EGLContext context;
		/**
		 * -1 until createTexture succeeds.
		 */
		private int textureId = -1;
		private float[] transformMatrix = new float[16];
		/**
		 * Size of the offscreen pbuffer surface created in initEgl.
		 */
		private int width = 1920;
		private int height = 1088;

		public EglContextHelper() {
			this.egl = (EGL10) EGLContext.getEGL();
		}

		public int getTextureId() {
			return textureId;
		}

		public EGL10 getEgl() {
			return this.egl;
		}

		/**
		 * Gets and initialises the default display, chooses one matching config, then creates an
		 * ES 2 context and a pbuffer surface from that config; any failure throws.
		 */
		private void initEgl() {
			display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
			if (display == EGL10.EGL_NO_DISPLAY) {
				throw new RuntimeException("unable to get EGL14 display");
			}
			int[] version = new int[2];
			if (!egl.eglInitialize(display, version)) {
				display = null;
				throw new RuntimeException("unable to initialize EGL14");
			}

			// Configure EGL for pbuffer and OpenGL ES 2.0, RGB565.
			int[] attribList = { EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE,
					6, EGL10.EGL_BLUE_SIZE, 5, EGL10.EGL_ALPHA_SIZE, 0,
					EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
					EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
					EGL10.EGL_NONE };
			EGLConfig[] configs = new EGLConfig[1];
			int[] numConfigs = new int[1];
			if (!egl.eglChooseConfig(display, attribList, configs,
					configs.length, numConfigs)) {
				throw new RuntimeException("unable to find RGB888+recordable ES2 EGL config");
			}

			// Configure context for OpenGL ES 2.0.
			int[] attrib_list = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
					EGL10.EGL_NONE };
			// EGL_CONTEXT_CLIENT_VERSION 2 requests an OpenGL ES 2.0 context that shares with no
			// other context.
			context = egl.eglCreateContext(display, configs[0],
					EGL10.EGL_NO_CONTEXT, attrib_list);
			checkEglError("eglCreateContext");
			if (context == null) {
				throw new RuntimeException("null context");
			}

			// Create a pbuffer surface.
			int[] surfaceAttribs = { EGL10.EGL_WIDTH, width, EGL10.EGL_HEIGHT,
					height, EGL10.EGL_NONE };
			surface = egl.eglCreatePbufferSurface(display, configs[0],
					surfaceAttribs);
			checkEglError("eglCreatePbufferSurface");
			if (surface == null) {
				throw new RuntimeException("surface was null");
			}
		}

		/**
		 * Must run before createTexture, which throws if no display or context is current on the
		 * calling thread.
		 */
		public void makeCurrent() {
			if (!egl.eglMakeCurrent(display, surface, surface, context)) {
				throw new RuntimeException("eglMakeCurrent failed");
			}
		}

		/**
		 * Unbinds before destroying the surface and context, then terminates the display. Nulling
		 * surface makes a second call a no-op.
		 */
		public void release() {
			try {
				if (surface != null && surface != EGL10.EGL_NO_SURFACE) {
					egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE,
							EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
					egl.eglDestroySurface(display, surface);
					egl.eglDestroyContext(display, context);
					egl.eglTerminate(display);
					surface = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * The matrix is column-major, so index 5 is the y scale and index 13 the y offset.
		 * Example: identity gives 5 = 1 and 13 = 0, which become -1 and 1, mapping y to 1 - y, a
		 * vertical flip.
		 */
		public void drawFrame(SurfaceTexture aSt, boolean aInvert) {
			Log.e(logTag, "drawFrame");
			aSt.getTransformMatrix(transformMatrix);
			if (aInvert) {
				transformMatrix[5] = -transformMatrix[5];
				transformMatrix[13] = 1.0f - transformMatrix[13];
			}
		}

		/**
		 * Both the current display and context are checked, because glGenTextures needs a current
		 * GL context.
		 */
		public void createTexture() {
			Log.e(logTag, "createTexture mEGL = " + egl);
			EGLDisplay iDisplay = egl.eglGetCurrentDisplay();
			Log.i(logTag, "::createTexture:iDisplay=" + iDisplay);
			if (iDisplay == EGL10.EGL_NO_DISPLAY) {
				throw new RuntimeException(
						"unable to get EGL10 display");
			}
			EGLContext iContext = egl.eglGetCurrentContext();
			if (iContext == EGL10.EGL_NO_CONTEXT) {
				throw new RuntimeException(
						"unable to get EGL10 context");
			}
			Log.i(logTag, "::createTexture:iContext=" + iContext);
			int[] textures = new int[1];
			GLES20.glGenTextures(1, textures, 0);
			this.textureId = textures[0];
			Log.e(logTag, "createTexture mTextureID = " + textureId);
		}

		/**
		 * glGetError reports one flag per call, so it is polled until GL_NO_ERROR to log and clear
		 * all of them.
		 */
		public void checkGlError(String op) {

			int error;
			while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
				Log.e(logTag, op + ": glError " + error);
			}
		}

		/**
		 * Unlike checkGlError, this throws on the first EGL error instead of only logging it.
		 */
		private void checkEglError(String msg) {
			int error;
			if ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
				throw new RuntimeException(msg + ": EGL error: 0x"
						+ Integer.toHexString(error));
			}
		}
	}

	/**
	 * Both arrays are flat width,height pairs; {1920,1080,1280,720} means two codecs. All encoders
	 * and then all decoders are created and configured while the earlier ones are still held, and
	 * the first failure returns false. An odd-length array ends in an index exception, which the
	 * catch also turns into false.
	 */
	public static boolean isTransitionPosible(int[] aDecSzList,
			int[] aEncSzList) {
		MediaCodec[] codecs = new MediaCodec[aEncSzList.length / 2
				+ aDecSzList.length / 2];
		int iIndex = 0;
		try {
			for (int i = 0; i < aEncSzList.length;) {
				codecs[iIndex] = MediaCodec.createEncoderByType("video/avc");
				MediaFormat format = MediaFormat.createVideoFormat("video/avc",
						aEncSzList[i], aEncSzList[i + 1]);
				// Fixed rate settings, and a surface colour format for encoder input, complete the
				// format that configure needs for an encoder.
				format.setInteger(MediaFormat.KEY_BIT_RATE, 8000000);
				format.setInteger(MediaFormat.KEY_FRAME_RATE, 24);
				format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
				format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
						MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
				codecs[iIndex++].configure(format, null, null,
						MediaCodec.CONFIGURE_FLAG_ENCODE);
				i += 2;
			}
			for (int i = 0; i < aDecSzList.length;) {
				codecs[iIndex] = MediaCodec.createDecoderByType("video/avc");
				if (codecs[iIndex] == null)
					return false;
				MediaFormat format = MediaFormat.createVideoFormat("video/avc",
						aDecSzList[i], aDecSzList[i + 1]);
				codecs[iIndex++].configure(format, null, null, 0);
				i += 2;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Runs on both the true and false paths, releasing every codec that was created.
			for (int i = 0; i < codecs.length; i++) {
				try {
					if (codecs[i] != null)
						codecs[i].release();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		return true;
	}
}
