/*
 * Plays a video file to a surface at an adjustable speed and can export a retimed copy to MP4.
 * Four looper threads each own a slot in handlers and run the blocking codec loops: slot 0 feeds
 * the video decoder, slot 1 drains it, and slots 2 and 3 do the same for audio, which is resampled
 * whenever the speed is not 1 and written to an AudioTrack. start, pause and seek only change
 * flags in playState or seekState and post messages. The workers check those flags after every
 * buffer, and when both halves of a play or seek have stopped, the one finishing second flushes
 * the decoder and resets the flags. During playback each decoded timestamp is stored with the
 * speed in force, and export replays those speeds to rewrite video timestamps and resample audio.
 */
package com.dranoto.dsg.mmap.api.smp;

import static android.media.MediaExtractor.SEEK_TO_CLOSEST_SYNC;
import static android.media.MediaExtractor.SEEK_TO_PREVIOUS_SYNC;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaCodec.BufferInfo;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dranoto.dsg.mmap.api.resampler.AudioDataParam;
import com.dranoto.dsg.mmap.api.resampler.ReSampler;
import com.dranoto.dsg.mmap.api.resampler.ReSamplerFrameParam;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class SlowMotionPlayer {

	/**
	 * The progressType that exportAudioEncoderOutput reports once the muxer has been stopped;
	 * every other progress callback in this class passes 0.
	 */
	public static final int EXPORT_COMPLETED = 2;
	
	/**
	 * Holds the source path and the output surface; set by init() and read by the prepare methods
	 * and getDuration().
	 */
	private SlowMotionPlayerInitParam initParam;
	private MediaExtractor videoExtractor;
	private MediaExtractor audioExtractor;
	private MediaCodec videoDecoder;
	private MediaCodec audioDecoder;
	private MediaCodec audioEncoder;
	/**
	 * Format of the audio track found by prepareAudioDecoder; its sample rate and channel count
	 * drive the AudioTrack and the export encoder, and exportVideo adds it to the muxer as it is.
	 */
	private MediaFormat audioFormat;
	private MediaMuxer muxer;
	/**
	 * Muxer track for audio, set in exportVideo on slot 0 and read by exportAudioEncoderOutput on
	 * slot 3, which is only posted after it is set.
	 */
	private int audioTrackIndex;
	private MediaFormat videoFormat;
	private OnCompletionListener completionListener;
	private OnProgressUpdateListener progressListener;
	private OnSeekCompleteListener seekCompleteListener;
	private boolean audioEnabled= true;
	/**
	 * Set from audioFormat in exportVideo before the audio export tasks are posted; they use it
	 * for the frame duration and the resampler input rate.
	 */
	private int sampleRate;
	private int channelCount;

	/*
	 * Handlers of the worker threads; the tasks posted to each handler run
	 * one after another
	 */
	private Handler handlers[]= new Handler[6];

	/**
	 * Source duration in milliseconds from the file metadata; -1 means not read yet, and init()
	 * resets it so a new file is read again.
	 */
	private long duration= -1;

	/**
	 * Each thread fills its handlers slot from its own run(), so the slots become non-null some
	 * time after this returns, and init() polls for them. audioEnabled is already true here, so
	 * all four threads start.
	 */
	public SlowMotionPlayer() {
		new HandlerThread2(0).start();
		new HandlerThread2(1).start();
		if (audioEnabled) {
			new HandlerThread2(2).start();
			new HandlerThread2(3).start();
		}
	}

	/**
	 * Playback rate factor: frame and audio gaps are divided by it, so 0.5 doubles them. Workers
	 * read it on every buffer without locking, so a change applies from the next buffer.
	 */
	private float speed= 1.0f;

	/**
	 * Clears only FLAG_ERROR so a failed prepare can be retried. The prepares are posted from a
	 * pool thread because the target handlers may not exist yet; video is prepared on slot 0 and
	 * audio on slot 2, in parallel.
	 */
	public void init(SlowMotionPlayerInitParam param) {
		initParam= param;
		duration= -1;
		seekTarget= 0;
		synchronized (playState) {
			playState.playFlags&= ~PlayState.FLAG_ERROR;
		}
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Spins until HandlerThread2(0) has published its handler; sleep(0) just yields
				// between checks.
				while (handlers[0] == null) {
					try {
						Thread.sleep(0);
					}
					catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				handlers[0].sendEmptyMessage(MSG_PREPARE_VIDEO_DECODER);
				if (audioEnabled) {
					while (handlers[2] == null) {
						try {
							Thread.sleep(0);
						}
						catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					handlers[2].sendEmptyMessage(MSG_PREPARE_AUDIO_DECODER);
				}
				return null;
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Drains decoded PCM on slot 3 into a streaming AudioTrack, pacing writes so each buffer
	 * starts once its timestamp gap, scaled by speed, has passed since the previous write. It
	 * returns after the end-of-stream buffer or after the first buffer that follows a pause, and
	 * flushes the decoder in both cases so the next start or seek begins from an empty codec.
	 */
	private void playAudioOutput() {
		int sampleRate= audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
		int channels= audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

		// Any channel count other than 2 is treated as mono.
		if (channels == 2) {
			channels= AudioFormat.CHANNEL_OUT_STEREO;
		}
		else {
			channels= AudioFormat.CHANNEL_OUT_MONO;
		}

		int bufferSize= AudioTrack.getMinBufferSize(sampleRate, channels, AudioFormat.ENCODING_PCM_16BIT);
		AudioTrack audioTrack= new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channels, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);

		audioTrack.play();
		long currentTimeStamp= 0;
		long previousTimeStamp= -1;
		long previousPresentationTime= 0;
		long delayTime= 0;
		ByteBuffer resampledBuffer= ByteBuffer.allocateDirect(4096);
		ReSampler resampler= new ReSampler();
		AudioDataParam inputParam;
		inputParam= new AudioDataParam();
		inputParam.sampleRate= sampleRate;
		AudioDataParam outputParam= new AudioDataParam();
		long rateInResampler= -1;
		for (;;) {
			BufferInfo bufferInfo= new MediaCodec.BufferInfo();
			ByteBuffer[] outputBuffers= audioDecoder.getOutputBuffers();
			// Blocks until a buffer is ready; negative results such as format or buffer changes
			// are ignored and the loop waits again.
			int outputIndex= audioDecoder.dequeueOutputBuffer(bufferInfo, -1);
			if (outputIndex >= 0) {
				if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
					audioDecoder.flush();
					break;
				}
				// Records the speed used for this timestamp so export can resample the same audio
				// unit at the same rate.
				inputSpeeds.put(bufferInfo.presentationTimeUs, speed);
				byte[] outData= new byte[bufferInfo.size];
				currentTimeStamp= System.nanoTime();
				// The first buffer has no predecessor, so delayTime stays 0 and it is written
				// straight away.
				if (previousTimeStamp < 0) {
					previousPresentationTime= bufferInfo.presentationTimeUs;
				}
				else {
					delayTime= (currentTimeStamp - previousTimeStamp) / 1000;
					// Target gap minus the time already spent since the last write. Example:
					// timestamps 23220 us apart at speed 0.5 give 46440 us, and with 1000 us
					// elapsed the wait is 45440 us before the fixed amount below is taken off.
					delayTime= (long)((bufferInfo.presentationTimeUs - previousPresentationTime) / speed - delayTime);
					previousPresentationTime= bufferInfo.presentationTimeUs;
				}
				outputBuffers[outputIndex].get(outData);
				if (speed != 1.0f) {
					// The resampler output rate is sampleRate / speed, e.g. 44100 / 0.5 = 88200;
					// the resampler is rebuilt only when that rate changes, and the previous
					// instance is closed first.
					int newRate= (int)(sampleRate / speed);
					if (rateInResampler != newRate) {
						resampler.close();
						outputParam.sampleRate= newRate;
						resampler.init(inputParam, outputParam);
						rateInResampler= newRate;
					}
					ReSamplerFrameParam resampledFrame= new ReSamplerFrameParam();
					resampledBuffer.position(0);
					resampledBuffer.put(outData);
					resampledFrame.buffer= resampledBuffer;
					resampledFrame.frameSize= bufferInfo.size;
					resampler.attachFrame(resampledFrame);
					// Takes a fixed 1500 us, scaled by 1/speed, off the wait; at speed 0.5 that is
					// 3000 us.
					delayTime-= 1500.0f / speed;
					sleepMicros(delayTime);
					// Pulls converted frames until the resampler reports a non-positive frame
					// size, writing each one to the track.
					for (;;) {
						resampler.getFrame(resampledFrame);
						resampledBuffer.position(0);
						resampledBuffer.get(outData);
						if (resampledFrame.frameSize <= 0) {
							break;
						}
						audioTrack.write(outData, 0, bufferInfo.size);
					}
				}
				else {
					delayTime-= 1500;
					sleepMicros(delayTime);
					audioTrack.write(outData, 0, bufferInfo.size);
				}
				audioDecoder.releaseOutputBuffer(outputIndex, false);
				previousTimeStamp= System.nanoTime();
				// After each buffer the loop stops unless the playing bit is still set; pause
				// clears that bit by replacing the flags.
				synchronized (playState) {
					if ((playState.playFlags & PlayState.FLAG_PLAYING) == PlayState.FLAG_PLAYING) {
						continue;
					}
				}
				audioDecoder.flush();
				break;
			}
		}
		audioTrack.stop();
		audioTrack.release();
	}

	/**
	 * Sleeps for the given number of microseconds; does nothing for
	 * non-positive values.
	 * 
	 * @param delayMicros
	 *            delay in microseconds
	 */
	private void sleepMicros(long delayMicros) {
		if (delayMicros > 0) {
			try {
				// Splits microseconds into milliseconds and the remaining nanoseconds: 2500 us
				// becomes sleep(2, 500000).
				Thread.sleep(delayMicros / 1000, (int)((delayMicros % 1000) * 1000));
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Feeds compressed audio samples on slot 2 with their extractor timestamps. It stops when the
	 * extractor is exhausted, after queueing an empty end-of-stream input, or when the playing bit
	 * is cleared.
	 */
	private void playAudioInput() {
		for (;;) {
			// Read before the sample is consumed so the timestamp matches the data copied below.
			long currentTimeStamp= audioExtractor.getSampleTime();
			ByteBuffer[] inputBuffers= audioDecoder.getInputBuffers();
			int inputIndex= audioDecoder.dequeueInputBuffer(-1);
			if (inputIndex >= 0) {
				int fetchedBytes= audioExtractor.readSampleData(inputBuffers[inputIndex], 0);
				if (fetchedBytes <= 0) {
					audioDecoder.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
					break;
				}
				inputBuffers[inputIndex].position(0);
				audioDecoder.queueInputBuffer(inputIndex, 0, fetchedBytes, currentTimeStamp, 0);
				audioExtractor.advance();
			}

			synchronized (playState) {
				if ((playState.playFlags & PlayState.FLAG_PLAYING) == PlayState.FLAG_PLAYING) {
					continue;
				}
			}
			break;
		}
	}

	/**
	 * Timestamp of the last frame handled by playOutput; after a pause, onPlaybackEnded seeks back
	 * to it so the next start resumes near the same frame.
	 */
	long lastPresentationTime= 0;

	/**
	 * Drains video frames on slot 1. It sleeps so that consecutive frames are spaced by their
	 * timestamp gap divided by speed, minus the time already spent. A frame is rendered only while
	 * playing. The first frame seen after a pause is released unrendered and ends the loop, and so
	 * does the end-of-stream buffer; both cases set FLAG_ENDED and hand off to onPlaybackEnded.
	 */
	private void playOutput() {
		long currentTimeStamp= 0;
		long previousTimeStamp= -1;
		long delayTime= 0;
		lastPresentationTime= 0;
		for (;;) {
			BufferInfo bufferInfo= new MediaCodec.BufferInfo();
			int outputIndex= videoDecoder.dequeueOutputBuffer(bufferInfo, -1);
			if (outputIndex >= 0) {
				// Records the speed for this frame timestamp; exportVideo looks it up to retime
				// the same sample.
				outputSpeeds.put(bufferInfo.presentationTimeUs, speed);

				currentTimeStamp= System.nanoTime();
				if (previousTimeStamp < 0) {
					lastPresentationTime= bufferInfo.presentationTimeUs;
				}
				else {
					delayTime= (currentTimeStamp - previousTimeStamp) / 1000;
					delayTime= (long)((bufferInfo.presentationTimeUs - lastPresentationTime) / speed - delayTime);
					lastPresentationTime= bufferInfo.presentationTimeUs;
				}

				sleepMicros(delayTime);

				synchronized (playState) {
					boolean doRender;
					if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
						doRender= false;
						// The end-of-stream buffer is neither released nor rendered; this flag
						// tells onPlaybackEnded to rewind instead of resuming.
						playState.playFlags|= PlayState.FLAG_OUTPUT_END_OF_STREAM;
					}
					else {
						doRender= (playState.playFlags & PlayState.FLAG_PLAYING) == PlayState.FLAG_PLAYING;
						videoDecoder.releaseOutputBuffer(outputIndex, doRender);
						previousTimeStamp= System.nanoTime();
						if (doRender) {
							if (progressListener != null) {
								// Progress type 0 with the frame time in milliseconds.
								progressListener.onProgressUpdate(0, bufferInfo.presentationTimeUs / 1000);
							}
							continue;
						}
					}
				}
				synchronized (playState) {
					playState.playFlags|= PlayState.FLAG_ENDED;
					onPlaybackEnded();
				}
				break;
			}
		}
	}

	/**
	 * playInput and playOutput both call this with the playState lock held, and only the second
	 * caller, when FLAG_INPUT_END_OF_STREAM and FLAG_ENDED are both set, acts. Output end of
	 * stream rewinds both extractors to 0 and notifies completion; otherwise the stop came from a
	 * pause, and the video extractor moves to the sync frame at or before the last handled frame.
	 * Resetting the flags to 0 lets start() and seek() be accepted again.
	 */
	private void onPlaybackEnded() {
		if ((playState.playFlags & (PlayState.FLAG_INPUT_END_OF_STREAM | PlayState.FLAG_ENDED)) == (PlayState.FLAG_INPUT_END_OF_STREAM | PlayState.FLAG_ENDED)) {
			if ((playState.playFlags & PlayState.FLAG_OUTPUT_END_OF_STREAM) == PlayState.FLAG_OUTPUT_END_OF_STREAM) {
				videoExtractor.seekTo(0, SEEK_TO_PREVIOUS_SYNC);
				if (audioEnabled) {
					audioExtractor.seekTo(0, SEEK_TO_PREVIOUS_SYNC);
				}
				if (completionListener != null) {
					completionListener.onCompletion();
				}
			}
			else {
				videoExtractor.seekTo(lastPresentationTime, SEEK_TO_PREVIOUS_SYNC);
			}
			// Discards frames the input side queued ahead of the output, so the next play or seek
			// starts from an empty decoder.
			videoDecoder.flush();
			playState.playFlags= 0;
		}
	}

	/**
	 * Feeds compressed video samples on slot 0 with their timestamps. It continues only while the
	 * flags are exactly FLAG_PLAYING, so a pause or the output end-of-stream bit stops it.
	 * FLAG_INPUT_END_OF_STREAM is set whenever the loop exits, including after a pause.
	 */
	private void playInput() {
		for (;;) {
			ByteBuffer[] inputBuffers= videoDecoder.getInputBuffers();
			int inputIndex= videoDecoder.dequeueInputBuffer(-1);
			if (inputIndex >= 0) {
				long currentTimeStamp= videoExtractor.getSampleTime();
				int fetchedBytes= videoExtractor.readSampleData(inputBuffers[inputIndex], 0);
				if (fetchedBytes <= 0) {
					videoDecoder.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
					break;
				}
				inputBuffers[inputIndex].position(0);
				videoDecoder.queueInputBuffer(inputIndex, 0, fetchedBytes, currentTimeStamp, 0);
				videoExtractor.advance();
			}
			synchronized (playState) {
				if (playState.playFlags == PlayState.FLAG_PLAYING) {
					continue;
				}
				break;
			}
		}
		synchronized (playState) {
			playState.playFlags|= PlayState.FLAG_INPUT_END_OF_STREAM;
			onPlaybackEnded();
		}
	}

	/**
	 * Drains decoded frames on slot 1 without rendering until one matches seekTarget, which
	 * seekInput has replaced with the sync sample time, and renders only that one; the
	 * end-of-stream buffer also ends the search.
	 */
	private void seekOutput() {
		for (;;) {
			BufferInfo bufferInfo= new MediaCodec.BufferInfo();
			int outputIndex= videoDecoder.dequeueOutputBuffer(bufferInfo, -1);
			if (outputIndex >= 0) {
				Log.i("com.example.realtimeslowmopost.SlowMotionPlayer", String.format("::seekOutput: %d,%d", seekTarget, bufferInfo.presentationTimeUs));
				videoDecoder.releaseOutputBuffer(outputIndex, seekTarget == bufferInfo.presentationTimeUs);
				if (seekTarget == bufferInfo.presentationTimeUs || (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
					synchronized (seekState) {
						// Flags are added rather than OR-ed; each bit is added once per seek, so
						// the three bits sum to 7 when both sides are done.
						seekState.seekFlags+= SeekState.FLAG_OUTPUT_DISPATCHED;
					}
					finishSeek();
					break;
				}
			}
		}
	}

	/**
	 * Both seek halves call this, and only the second, seeing FLAG_INPUT_SEEKED and
	 * FLAG_OUTPUT_DISPATCHED together, acts: it flushes the leftover frames, reports the actual
	 * target in microseconds and returns the seek state to idle.
	 */
	private void finishSeek() {
		synchronized (seekState) {
			if ((seekState.seekFlags & (SeekState.FLAG_INPUT_SEEKED | SeekState.FLAG_OUTPUT_DISPATCHED)) == (SeekState.FLAG_INPUT_SEEKED | SeekState.FLAG_OUTPUT_DISPATCHED)) {
				videoDecoder.flush();
				if (seekCompleteListener != null) {
					seekCompleteListener.onSeekComplete(seekTarget);
				}
				seekState.seekFlags= 0;
			}
		}
	}

	/**
	 * Runs on slot 0. Seeking to the previous sync sample and taking its time as the target lets
	 * seekOutput match a frame exactly; e.g. a request for 5000000 us with sync samples every
	 * 2000000 us becomes 4000000 us.
	 */
	private void seekInput() {
		videoExtractor.seekTo(seekTarget, SEEK_TO_PREVIOUS_SYNC);
		seekTarget= videoExtractor.getSampleTime();
		if (audioEnabled) {
			// Locks on this because prepareAudioDecoder is synchronized and assigns audioExtractor
			// on another thread.
			synchronized (this) {
				if (audioExtractor != null) {
					audioExtractor.seekTo(seekTarget, SEEK_TO_CLOSEST_SYNC);
				}
			}
		}
		for (;;) {
			int inputIndex= videoDecoder.dequeueInputBuffer(-1);
			if (inputIndex >= 0) {
				ByteBuffer[] inputBuffers= videoDecoder.getInputBuffers();
				long currentTimeStamp= videoExtractor.getSampleTime();
				int fetchedBytes= videoExtractor.readSampleData(inputBuffers[inputIndex], 0);
				// Keeps feeding samples from the sync frame onward until the output side has found
				// the target frame and set FLAG_OUTPUT_DISPATCHED, or until the samples run out.
				if (fetchedBytes > 0) {
					inputBuffers[inputIndex].position(0);
					videoDecoder.queueInputBuffer(inputIndex, 0, fetchedBytes, currentTimeStamp, 0);
				}
				else {
					videoDecoder.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
					break;
				}
				videoExtractor.advance();
			}
			synchronized (seekState) {
				if (seekState.seekFlags == SeekState.FLAG_START_SEEK) {
					continue;
				}
			}
			break;
		}
		// Samples were consumed while decoding up to the target, so the extractor is moved back to
		// the target for the next playInput.
		videoExtractor.seekTo(seekTarget, SEEK_TO_CLOSEST_SYNC);
		synchronized (seekState) {
			seekState.seekFlags+= SeekState.FLAG_INPUT_SEEKED;
		}
		finishSeek();
	}

	/**
	 * Accepted only when idle: not seeking, not playing, and not waiting for the previous run to
	 * finish. The audio extractor is aligned to the video extractor's current sample time before
	 * all four workers are started.
	 */
	public void start() {
		synchronized (playState) {
			if (seekState.seekFlags == SeekState.FLAG_NONE && playState.playFlags == PlayState.FLAG_NONE) {
				playState.playFlags= PlayState.FLAG_PLAYING;
				handlers[0].sendEmptyMessage(MSG_PLAY_INPUT);
				handlers[1].sendEmptyMessage(MSG_PLAY_OUTPUT);
				if (audioEnabled) {
					audioExtractor.seekTo(videoExtractor.getSampleTime(), SEEK_TO_CLOSEST_SYNC);
					handlers[2].sendEmptyMessage(MSG_PLAY_AUDIO_INPUT);
					handlers[3].sendEmptyMessage(MSG_PLAY_AUDIO_OUTPUT);
				}
			}
		}
	}

	/**
	 * Only replaces the flags. The workers notice after their current buffer, and start() is
	 * refused until onPlaybackEnded has reset the flags to 0.
	 */
	public void pause() {
		synchronized (playState) {
			if (seekState.seekFlags == SeekState.FLAG_NONE && playState.playFlags == PlayState.FLAG_PLAYING) {
				playState.playFlags= PlayState.FLAG_PAUSE;
			}
		}
	}

	public void seek(long miliseconds) {
		synchronized (seekState) {
			// Seeking is refused while playing, paused-but-not-yet-ended, mid-seek, or after a
			// prepare failed. The argument is in milliseconds and stored as microseconds.
			if (seekState.seekFlags == SeekState.FLAG_NONE&& playState.playFlags == PlayState.FLAG_NONE) {
				seekState.seekFlags= SeekState.FLAG_START_SEEK;
				seekTarget= miliseconds * 1000;
				// Drops seek tasks still queued on the two threads so only the newest request is
				// pending; a task already running is not affected.
				handlers[0].removeMessages(MSG_SEEK_INPUT);
				handlers[1].removeMessages(MSG_SEEK_OUTPUT);
				handlers[0].sendEmptyMessage(MSG_SEEK_INPUT);
				handlers[1].sendEmptyMessage(MSG_SEEK_OUTPUT);
			}
		}
	}

	/**
	 * Posted to slot 0 so it runs after any task already queued there. Progress is reported as a
	 * percentage: 0 to 50 while video is copied, 50 to 100 during audio, then EXPORT_COMPLETED.
	 */
	public void export(String filename, OnProgressUpdateListener progressListener) {
		Message message= Message.obtain();
		message.what= MSG_EXPORT_VIDEO;
		ExportRequest request= new ExportRequest();
		request.outputPath= filename;
		request.progressListener= progressListener;
		message.obj= request;
		handlers[0].sendMessage(message);
	}

	/**
	 * Runs on slot 3. Writes each encoded audio frame with a timestamp generated here, advancing
	 * by the length of 1024 samples, e.g. 1000 * 1024 * 1000 / 44100 ≈ 23220 us at 44.1 kHz.
	 * Buffers that carry any flag, such as codec config data, are released without being written.
	 */
	private void exportAudioEncoderOutput(ExportRequest request) {
		Log.i("com.example.realtimeslowmopost.SlowMotionPlayer", "::exportAudioEncoderOutput:++");
		float duration= 1000f * 1024 * 1000 / sampleRate;
		long presentationTimeStamp= 0;
		for (;;) {
			BufferInfo bufferInfo= new MediaCodec.BufferInfo();
			int outputIndex= audioEncoder.dequeueOutputBuffer(bufferInfo, -1);
			if (outputIndex >= 0) {
				Log.i("com.example.realtimeslowmopost.SlowMotionPlayer", String.format("::exportAudioEncoderOutput: %d,%d", bufferInfo.presentationTimeUs, presentationTimeStamp));
				// The encoder's end of stream is the last step of the export, so the muxer is
				// stopped and released here.
				if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
					muxer.stop();
					muxer.release();
					if (request.progressListener != null) {
						request.progressListener.onProgressUpdate(EXPORT_COMPLETED, 0);
					}
					Log.i("com.example.realtimeslowmopost.SlowMotionPlayer", "::exportAudioEncoderOutput:--");
					return;
				}
				else {
					ByteBuffer[] outputBuffers= audioEncoder.getOutputBuffers();
					if (bufferInfo.flags == 0) {
						outputBuffers[outputIndex].position(bufferInfo.offset);
						BufferInfo encodedInfo= new MediaCodec.BufferInfo();
						encodedInfo.flags= 0;
						encodedInfo.offset= 0;
						encodedInfo.presentationTimeUs= presentationTimeStamp;
						encodedInfo.size= bufferInfo.size;
						Log.i("com.example.realtimeslowmopost.SlowMotionPlayer", String.format("::exportAudioEncoderOutput: size=%d", encodedInfo.size));
						muxer.writeSampleData(audioTrackIndex, outputBuffers[outputIndex], encodedInfo);
						presentationTimeStamp+= duration;
					}
				}
				audioEncoder.releaseOutputBuffer(outputIndex, false);
			}
		}
	}

	private void doNothing() {
		// do nothing
	}

	/**
	 * Runs on slot 2. Each decoded PCM buffer is looked up in inputSpeeds by timestamp, and one
	 * without an entry is encoded at speed 1. Otherwise it is resampled to sampleRate / speed, and
	 * each resulting chunk is queued with its timestamp offset by index frame lengths.
	 */
	private void exportAudioDecoderOutput(ExportRequest request) {
		Log.i("com.example.realtimeslowmopost.SlowMotionPlayer", "::exportAudioDecoderOutput:++");
		float duration= 1000f * 1024 * 1000 / sampleRate;
		// Room for 1024 samples of 16-bit PCM per channel, e.g. 2 * 1024 * 2 = 4096 bytes for
		// stereo.
		ByteBuffer resampledBuffer= ByteBuffer.allocateDirect(channelCount * 1024 * (Short.SIZE / 8));
		ReSampler resampler= new ReSampler();
		AudioDataParam inputParam= new AudioDataParam();
		inputParam.sampleRate= sampleRate;
		AudioDataParam outputParam= new AudioDataParam();
		long rateInResampler= -1;
		for (;;) {
			BufferInfo bufferInfo= new MediaCodec.BufferInfo();
			int outputIndex= audioDecoder.dequeueOutputBuffer(bufferInfo, -1);
			if (outputIndex >= 0) {
				ByteBuffer[] outputBuffers= audioDecoder.getOutputBuffers();
				byte[] outData= new byte[bufferInfo.size];
				outputBuffers[outputIndex].get(outData);
				audioDecoder.releaseOutputBuffer(outputIndex, false);
				Float speed= inputSpeeds.get(bufferInfo.presentationTimeUs);
				// Forcing speed 1 for end of stream sends it to the else branch below, the only
				// place that passes end of stream on to the encoder.
				if (speed == null || (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
					speed= 1.0f;
				}
				if (speed != 1.0f) {
					int newRate= (int)(sampleRate / speed);
					if (rateInResampler != newRate) {
						resampler.close();
						outputParam.sampleRate= newRate;
						resampler.init(inputParam, outputParam);
						rateInResampler= newRate;
					}
					ReSamplerFrameParam resampledFrame= new ReSamplerFrameParam();
					resampledBuffer.position(0);
					resampledBuffer.put(outData);
					resampledFrame.buffer= resampledBuffer;
					resampledFrame.frameSize= bufferInfo.size;
					resampler.attachFrame(resampledFrame);
					int index= 0;
					for (;;) {
						resampler.getFrame(resampledFrame);
						Log.i("com.example.realtimeslowmopost.SlowMotionPlayer", String.format("::exportAudioDecoderOutput: framsize=%d", resampledFrame.frameSize));
						resampledBuffer.position(0);
						resampledBuffer.get(outData);
						if (resampledFrame.frameSize <= 0) {
							break;
						}
						int encoderInputIndex= audioEncoder.dequeueInputBuffer(-1);
						if (encoderInputIndex >= 0) {
							Log.i("com.example.realtimeslowmopost.SlowMotionPlayer", String.format("::exportAudioDecoderOutput: %d", index));
							ByteBuffer[] inputBuffers= audioEncoder.getInputBuffers();
							inputBuffers[encoderInputIndex].put(outData);
							inputBuffers[encoderInputIndex].position(0);
							audioEncoder.queueInputBuffer(encoderInputIndex, 0, outData.length, (long)(bufferInfo.presentationTimeUs + index * duration), bufferInfo.flags);
							index++;
						}
					}
				}
				else {
					int encoderInputIndex= audioEncoder.dequeueInputBuffer(-1);
					if (encoderInputIndex >= 0) {
						if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
							audioEncoder.queueInputBuffer(encoderInputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
							audioDecoder.flush();
							Log.i("com.example.realtimeslowmopost.SlowMotionPlayer", "::exportAudioDecoderOutput:--");
							break;
						}
						else {
							ByteBuffer[] inputBuffers= audioEncoder.getInputBuffers();
							inputBuffers[encoderInputIndex].put(outData);
							inputBuffers[encoderInputIndex].position(0);
							audioEncoder.queueInputBuffer(encoderInputIndex, 0, outData.length, bufferInfo.presentationTimeUs, bufferInfo.flags);
						}
					}
				}
				if (request.progressListener != null) {
					// Second half of the percentage: 5000000 us reached in a 10000 ms file gives
					// 50 + 50 * 5000000 / 10000000 = 75.
					request.progressListener.onProgressUpdate(0, 50 + 50 * bufferInfo.presentationTimeUs / (this.duration * 1000));
				}
			}
		}
	}

	/**
	 * Runs on slot 1. Same feeding loop as playAudioInput but with no play-state check, so it runs
	 * until the extractor is exhausted and end of stream is queued.
	 */
	private void exportAudioDecoderInput() {
		Log.i("com.example.realtimeslowmopost.SlowMotionPlayer", "::exportAudioDecoderInput:++");
		for (;;) {
			long currentTimeStamp= audioExtractor.getSampleTime();
			ByteBuffer[] inputBuffers= audioDecoder.getInputBuffers();
			int inputIndex= audioDecoder.dequeueInputBuffer(-1);
			if (inputIndex >= 0) {
				Log.i("com.example.realtimeslowmopost.SlowMotionPlayer", String.format("::exportAudioDecoderInput: %d", currentTimeStamp));
				int fetchedBytes= audioExtractor.readSampleData(inputBuffers[inputIndex], 0);
				if (fetchedBytes <= 0) {
					audioDecoder.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
					break;
				}
				inputBuffers[inputIndex].position(0);
				audioDecoder.queueInputBuffer(inputIndex, 0, fetchedBytes, currentTimeStamp, 0);
				audioExtractor.advance();
			}
		}
		Log.i("com.example.realtimeslowmopost.SlowMotionPlayer", "::exportAudioDecoderInput:--");
	}

	/**
	 * Runs on slot 0. Copies the compressed video samples to the muxer without re-encoding,
	 * retiming them from the speeds recorded during playback, then sets up the audio encoder and
	 * posts the three audio export tasks to slots 1, 2 and 3.
	 */
	private void exportVideo(ExportRequest request) {
		Log.i("com.example.realtimeslowmopost.SlowMotionPlayer", "::exportVideo:++");
		long after= 0;
		// Fills the duration field used for the progress percentage.
		getDuration();
		long currentTimeStamp= -1;
		long presentationTimeStamp= -1;
		try {
			muxer= new MediaMuxer(request.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			// Both tracks are added before muxer.start() because MediaMuxer does not accept tracks
			// once started.
			int videoTrack= muxer.addTrack(videoFormat);
			audioTrackIndex= muxer.addTrack(audioFormat);
			muxer.start();

			videoExtractor.seekTo(0, SEEK_TO_PREVIOUS_SYNC);
			audioExtractor.seekTo(0, SEEK_TO_PREVIOUS_SYNC);
			ByteBuffer sampleData= ByteBuffer.allocate(8294400);
			for (;;) {
				sampleData.position(0);
				int sampleSize= videoExtractor.readSampleData(sampleData, 0);
				Log.i("com.example.realtimeslowmopost.SlowMotionPlayer", String.format("::exportVideo: %d", sampleSize));
				if (sampleSize <= 0) {
					break;
				}
				after= videoExtractor.getSampleTime();
				if (currentTimeStamp < 0) {
					presentationTimeStamp= 0;
				}
				else {
					Float speed= outputSpeeds.get(after);
					if (speed == null) {
						speed= 1.0f;
					}
					// Each gap between consecutive sample times is divided by the speed recorded
					// for the later sample; e.g. samples at 0 and 33333 us with speed 0.5 give
					// 66666 us. The first sample is placed at 0.
					presentationTimeStamp+= (long)((after - currentTimeStamp) / speed);
				}
				BufferInfo bufferInfo= new MediaCodec.BufferInfo();
				bufferInfo.flags= videoExtractor.getSampleFlags();
				bufferInfo.offset= 0;
				bufferInfo.presentationTimeUs= presentationTimeStamp;
				bufferInfo.size= sampleSize;
				muxer.writeSampleData(videoTrack, sampleData, bufferInfo);
				if (request.progressListener != null) {
					// First half of the percentage: the sample time in microseconds over the
					// duration in milliseconds times 1000, scaled to 50.
					request.progressListener.onProgressUpdate(0, 50 * after / (duration * 1000));
				}
				videoExtractor.advance();
				currentTimeStamp= after;
			}
			Log.i("com.example.realtimeslowmopost.SlowMotionPlayer", "::exportVideo:video done");
			String mime= audioFormat.getString(MediaFormat.KEY_MIME);
			// Stored in fields because the audio export tasks on other threads read them.
			sampleRate= audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
			channelCount= audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
			int bitrate= 128000;
			MediaFormat encoderFormat= new MediaFormat();
			encoderFormat.setString(MediaFormat.KEY_MIME, mime);
			encoderFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
			encoderFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
			encoderFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);
			encoderFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
			encoderFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384);
			try {
				audioEncoder= MediaCodec.createEncoderByType(mime);
				audioEncoder.configure(encoderFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
				audioEncoder.start();
			}
			catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			return;
		}
		handlers[1].sendEmptyMessage(MSG_EXPORT_AUDIO_INPUT);
		Message message2= Message.obtain();
		message2.what= MSG_EXPORT_AUDIO_OUTPUT;
		message2.obj= request;
		handlers[2].sendMessage(message2);
		Message message3= Message.obtain();
		message3.what= MSG_EXPORT_AUDIO_ENCODER_OUTPUT;
		message3.obj= request;
		handlers[3].sendMessage(message3);
		Log.i("com.example.realtimeslowmopost.SlowMotionPlayer", "::exportVideo:--");
	}

	/**
	 * Synchronized so seekInput's check of audioExtractor cannot interleave with its creation.
	 * Selects the first track whose MIME type starts with audio/ and starts a decoder for it; an
	 * IOException sets FLAG_ERROR.
	 */
	private synchronized void prepareAudioDecoder() {
		try {
			audioExtractor= new MediaExtractor();
			audioExtractor.setDataSource(initParam.videoFilePath);
			for (int i= 0; i < audioExtractor.getTrackCount(); i++ ) {
				audioFormat= audioExtractor.getTrackFormat(i);
				String mime= audioFormat.getString(MediaFormat.KEY_MIME);
				if (mime.startsWith("audio/")) {
					audioExtractor.selectTrack(i);
					audioDecoder= MediaCodec.createDecoderByType(mime);
					audioDecoder.configure(audioFormat, null, null, 0);
					audioDecoder.start();
					break;
				}
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			synchronized (playState) {
				playState.playFlags= PlayState.FLAG_ERROR;
			}
			return;
		}
	}

	/**
	 * Runs on slot 0 and decodes into initParam.surface. The trailing seek(0) decodes and renders
	 * the first frame, so a still picture shows before start().
	 */
	protected void prepareVideoDecoder() {
		try {
			videoExtractor= new MediaExtractor();
			videoExtractor.setDataSource(initParam.videoFilePath);
			for (int i= 0; i < videoExtractor.getTrackCount(); i++ ) {
				videoFormat= videoExtractor.getTrackFormat(i);
				String mime= videoFormat.getString(MediaFormat.KEY_MIME);
				if (mime.startsWith("video/")) {
					videoExtractor.selectTrack(i);
					videoDecoder= MediaCodec.createDecoderByType(mime);
					videoDecoder.configure(videoFormat, initParam.surface, null, 0);
					videoDecoder.start();
					break;
				}
			}
			seek(0);
		}
		catch (IOException e) {
			e.printStackTrace();
			synchronized (playState) {
				playState.playFlags= PlayState.FLAG_ERROR;
			}
			return;
		}
	}

	public float getCurrentSpeed() {
		return speed;
	}

	/**
	 * Takes effect from the next buffer each worker handles.
	 */
	public void setCurrentSpeed(float speed) {
		this.speed= speed;
	}

	public SlowMotionPlayer.OnCompletionListener getOnCompletionListener() {
		return completionListener;
	}

	public void setOnCompletionListener(SlowMotionPlayer.OnCompletionListener listener) {
		completionListener= listener;
	}

	public SlowMotionPlayer.OnProgressUpdateListener getOnProgressUpdateListener() {
		return progressListener;
	}

	public void setOnProgressUpdateListener(SlowMotionPlayer.OnProgressUpdateListener listener) {
		progressListener= listener;
	}

	public SlowMotionPlayer.OnSeekCompleteListener getOnSeekCompleteListener() {
		return seekCompleteListener;
	}

	public void setOnSeekCompleteListener(SlowMotionPlayer.OnSeekCompleteListener seekCompleteListener) {
		this.seekCompleteListener= seekCompleteListener;
	}

	public interface OnSeekCompleteListener {
		public void onSeekComplete(long seekTarget);
	}

	public interface OnCompletionListener {
		public void onCompletion();
	}

	/**
	 * progressType is 0 for ordinary updates and EXPORT_COMPLETED at the end of an export; the
	 * second value is a frame time in milliseconds during playback but a percentage during export.
	 */
	public interface OnProgressUpdateListener {
		public void onProgressUpdate(int progressType, long presentationTimeStamp);
	}

	/**
	 * Its instance is also the lock that guards playFlags.
	 */
	private static class PlayState {

		/**
		 * start() and pause() set these flags by plain assignment. The end-of-stream and ended
		 * bits are added with OR by the workers. A prepare that cannot open the file or its
		 * decoder sets FLAG_ERROR, so start() and seek() do nothing until init() is called again.
		 */
		public static final int FLAG_PAUSE= 2;
		public static final int FLAG_PLAYING= 1;
		public static final int FLAG_NONE= 0;
		public static final int FLAG_INPUT_END_OF_STREAM= 4;
		public static final int FLAG_ENDED= 8;
		public static final int FLAG_OUTPUT_END_OF_STREAM= 16;
		public static final int FLAG_ERROR= 32;
		public int playFlags= 0;
	}

	/**
	 * Guarded by locking the seekState instance; seekFlags returns to FLAG_NONE only in
	 * finishSeek.
	 */
	private static class SeekState {
		public static final int FLAG_NONE= 0;
		public static final int FLAG_START_SEEK= 1;
		public static final int FLAG_INPUT_SEEKED= 4;
		public static final int FLAG_OUTPUT_DISPATCHED= 2;
		public int seekFlags= FLAG_NONE;
	}

	/**
	 * Message codes handled by HandlerThread2; each one selects the task the receiving thread
	 * runs.
	 */
	private static final int MSG_PLAY_OUTPUT= 15;
	private static final int MSG_PLAY_AUDIO_INPUT= 16;
	private static final int MSG_PLAY_AUDIO_OUTPUT= 17;
	private static final int MSG_SEEK_INPUT= 12;
	private static final int MSG_SEEK_OUTPUT= 13;
	private static final int MSG_PLAY_INPUT= 14;
	private static final int MSG_PREPARE_VIDEO_DECODER= 10;
	private static final int MSG_PREPARE_AUDIO_DECODER= 11;
	private static final int MSG_RELEASE= 24;
	private static final int MSG_EXPORT_VIDEO= 18;
	private static final int MSG_EXPORT_AUDIO_INPUT= 20;
	private static final int MSG_EXPORT_AUDIO_OUTPUT= 21;
	private static final int MSG_EXPORT_VIDEO_OUTPUT= 22;
	private static final int MSG_EXPORT_AUDIO_ENCODER_OUTPUT= 23;
	private PlayState playState= new PlayState();
	private SeekState seekState= new SeekState();
	/**
	 * Seek position in microseconds, written by seek() and seekInput and read by seekOutput and
	 * finishSeek.
	 */
	private long seekTarget= 0;

	/**
	 * keep all pairs of output media presentation timestamp -> output speed.
	 * This is used in exporting video
	 */
	private Map<Long, Float> outputSpeeds= new HashMap<Long, Float>();

	/**
	 * keep all pairs of media presentation timestamp -> input unit speed. This
	 * is used in exporting audio
	 */
	private Map<Long, Float> inputSpeeds= new HashMap<Long, Float>();

	/**
	 * worker thread with specified looper for doing tasks dispatched on the
	 * queue.
	 * 
	 */
	private class HandlerThread2 extends Thread {

		private int handlerIndex;

		public HandlerThread2(int i) {
			handlerIndex= i;
		}

		@Override
		public void run() {
			// The looper must be prepared before the Handler is created so the handler binds to
			// this thread. Each message then runs to completion before the next, so a blocking
			// loop such as playInput holds the thread until it returns.
			Looper.prepare();
			handlers[handlerIndex]= new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
						case MSG_PREPARE_VIDEO_DECODER:
							prepareVideoDecoder();
							break;
						case MSG_PREPARE_AUDIO_DECODER:
							prepareAudioDecoder();
							break;
						// Quits after the current message, which ends this thread's run().
						case MSG_RELEASE:
							Looper.myLooper().quit();
							break;
						case MSG_SEEK_INPUT:
							Log.i("com.example.realtimeslowmopost.SlowMotionPlayer", "::handleMessage:seekInput++");
							seekInput();
							Log.i("com.example.realtimeslowmopost.SlowMotionPlayer", "::handleMessage:seekInput--");
							break;
						case MSG_SEEK_OUTPUT:
							Log.i("com.example.realtimeslowmopost.SlowMotionPlayer", "::handleMessage:seekOutput++");
							seekOutput();
							Log.i("com.example.realtimeslowmopost.SlowMotionPlayer", "::handleMessage:seekOutput--");
							break;
						case MSG_PLAY_INPUT:
							Log.i("com.example.realtimeslowmopost.SlowMotionPlayer", "::handleMessage:playInput++");
							playInput();
							Log.i("com.example.realtimeslowmopost.SlowMotionPlayer", "::handleMessage:playInput--");
							break;
						case MSG_PLAY_OUTPUT:
							Log.i("com.example.realtimeslowmopost.SlowMotionPlayer", "::handleMessage:playOutput++");
							playOutput();
							Log.i("com.example.realtimeslowmopost.SlowMotionPlayer", "::handleMessage:playOutput--");
							break;
						case MSG_PLAY_AUDIO_INPUT:
							Log.i("com.example.realtimeslowmopost.SlowMotionPlayer", "::handleMessage:playAudioInput++");
							// An IllegalStateException from the audio codec is logged so the
							// looper keeps serving later messages.
							try {
								playAudioInput();
							}
							catch (IllegalStateException e) {
								e.printStackTrace();
							}
							Log.i("com.example.realtimeslowmopost.SlowMotionPlayer", "::handleMessage:playAudioInput--");
							break;
						case MSG_PLAY_AUDIO_OUTPUT:
							Log.i("com.example.realtimeslowmopost.SlowMotionPlayer", "::handleMessage:playAudioOutput++");
							try {
								playAudioOutput();
							}
							catch (IllegalStateException e) {
								e.printStackTrace();
							}
							Log.i("com.example.realtimeslowmopost.SlowMotionPlayer", "::handleMessage:playAudioOutput--");
							break;
						case MSG_EXPORT_VIDEO:
							exportVideo((ExportRequest)msg.obj);
							break;
						case MSG_EXPORT_AUDIO_INPUT:
							exportAudioDecoderInput();
							break;
						case MSG_EXPORT_AUDIO_OUTPUT:
							exportAudioDecoderOutput((ExportRequest)msg.obj);
							break;
						case MSG_EXPORT_VIDEO_OUTPUT:
							doNothing();
							break;
						case MSG_EXPORT_AUDIO_ENCODER_OUTPUT:
							exportAudioEncoderOutput((ExportRequest)msg.obj);
							break;
					}
				}
			};
			Looper.loop();
		}
	}

	/**
	 * Reads the duration in milliseconds from metadata once and caches it until init() resets the
	 * field.
	 */
	public long getDuration() {
		if (duration < 0) {
			MediaMetadataRetriever metaDataRetriever= new MediaMetadataRetriever();
			metaDataRetriever.setDataSource(initParam.videoFilePath);
			duration= Long.valueOf(metaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			metaDataRetriever.release();
		}
		return duration;
	}

	/**
	 * Releases the codecs and extractors, then posts MSG_RELEASE to each started thread; a thread
	 * quits only after any task it is running returns.
	 */
	public void unInit() {
		if (videoDecoder != null) {
			videoDecoder.stop();
			videoDecoder.release();
		}
		if (audioDecoder != null) {
			audioDecoder.stop();
			audioDecoder.release();
		}
		if (videoExtractor != null) {
			videoExtractor.release();
		}
		if (audioExtractor != null) {
			audioExtractor.release();
		}
		for (int i= 0; i < handlers.length; i++ ) {
			if (handlers[i] != null) {
				handlers[i].sendEmptyMessage(MSG_RELEASE);
			}
		}
	}

	/**
	 * Carries the output path and the listener through Message.obj to the export tasks.
	 */
	private static class ExportRequest {
		String outputPath;
		OnProgressUpdateListener progressListener;
	}
}
