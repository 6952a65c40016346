/*
 * Wraps a native video-editing engine in a Java API. Callers run init, then set media, effects,
 * transitions, music and sounds; the timeline is built when play, seek or save first needs it.
 * Most native calls go through invokeNative, which serializes them on this object's monitor. A
 * State field makes setters require init and makes building follow a setter. Playback can start a
 * helper thread that pulls rendered audio once the first video frame is swapped. saveEx runs the
 * export itself: the native player renders into a texture encoder while a second thread pulls
 * audio, both feed a muxer, and the method waits under the native lock until the muxer finishes.
 */
package com.dranoto.dsg.mmap.api.videoeditor;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Process;
import android.util.Log;

import com.dranoto.dsg.mmap.api.muxer.AOSMediaMuxer;
import com.dranoto.dsg.mmap.api.muxer.MediaMuxerCallBack;
import com.dranoto.dsg.mmap.api.os.util.ThreadFactory;
import com.dranoto.dsg.mmapcodec.MediaCodecCallBack;
import com.dranoto.dsg.mmapcodec.MediaCodecTextureEncoder;
import com.dranoto.dsg.sdk.Engine;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Video Editor interface exposed to the java layer. This interface enables control of initializing
 * and configuring the native engine, rendering the timeline onto the display and
 * exporting it to a file.
 */

public class VideoEditor {
    /**
     * Tag for every Log call in this class, taken from the canonical class name.
     */
    private static final String LOG_TAG = VideoEditor.class.getCanonicalName();
    
    /**
     * Audio-frame result treated as end of stream by playWithAudio and saveEx; any other nonzero
     * result is handled as a failure instead.
     */
    private static int EOF_RESULT = 6;

    /**
     * Lifecycle used by the setters and ensureBuilt: init sets INITIALIZED, any setter sets
     * READLY, ensureBuilt or buildTimeline sets BUILT, and close returns to UN_INITIALIZED.
     */
    public enum State {
        UN_INITIALIZED, INITIALIZED, READLY, BUILT, PLAYING, SAVING
    }
    
    // Checking the setting order
    private State state = State.UN_INITIALIZED;
    /**
     * Running sum of the FLAG_* values passed by each setter; init and close reset it to zero.
     * Flags are added, not OR-ed, so repeating a setter adds its flag again, e.g. two setMedia
     * calls give 0x8.
     */
    private int pendingCount = 0;

    private static int RESULT_CODE_1   = 0x1;
    private static int RESULT_CODE_3   = 0x3;
    private static int RESULT_CODE_4   = 0x4;
    private static int RESULT_CODE_5   = 0x5;
    private static int RESULT_CODE_7   = 0x7;
    private static int RESULT_CODE_8   = 0x8;
    private static int RESULT_CODE_9   = 0x9;
    private static int RESULT_CODE_10  = 0xA;
    private static int RESULT_CODE_11  = 0xB;
    private static int RESULT_CODE_13  = 0xD;

    /**
     * Bytes per audio chunk requested by playWithAudio and saveEx: 1024*5 = 5120, the same size
     * getNextAudioFrame allocates when given no param.
     */
    private static int AUDIO_BUFFER_BYTES = 1024*5;

    /**
     * Synchronized so state writes share the monitor that invokeNative holds, and cannot
     * interleave with a running native call.
     */
    private synchronized void setState(State s){
        state = s;
    }

    /**
     * Adds the flag to the pending count and makes the state READY
     */
    private synchronized void advanceToReady(int flag) {
        // The flag is added before the state check, so a call made while UN_INITIALIZED still
        // changes pendingCount before it throws.
        pendingCount += flag;
        switch(state){
            case UN_INITIALIZED : throw new RuntimeException("Set****** called before initiliziing");
            // Every initialized state, BUILT included, drops back to READLY, so a setter called
            // after building makes ensureBuilt rebuild the timeline before the next play, seek or
            // save.
            default             : state = State.READLY;
        }
    }

    /**
     * Lock the Native Call to sync the call sequence of the through serial.
     * Which can prevent invoking Native Method in different threads at the same time.
     */
    private synchronized Object invokeNative(NativeCall nativeCall){
        // Runs while holding this object's monitor. advanceToReady, setState and playWithAudio
        // synchronize on the same object, so they also wait for a running native call to return.
        return nativeCall.call();
    }

    /**
     * Carries one native call into invokeNative; its return value, usually the native int result,
     * is handed back unchanged.
     */
    private interface NativeCall{
        Object call();
    }

    /**
     * Does no native work; init must run before any setter or playback call.
     */
    public VideoEditor(){

    }

    VideoEditor(boolean flag){

    }

    
    /**
     * The state becomes INITIALIZED only after nativeInit returns, and its result is not checked,
     * so a failing init still leaves the state INITIALIZED.
     */
    public void init(){
        invokeNative(new NativeCall() {@Override public Object call() { return nativeInit(); } });

		setState(State.INITIALIZED);
        pendingCount = 0x0;
    }

    /**
     * After close, setters throw from advanceToReady, and play, seek or save throw from
     * ensureBuilt, until init runs again.
     */
    public void close(){
        invokeNative(new NativeCall() {@Override public Object call() { return nativeClose(); } });

        setState(State.UN_INITIALIZED);
        pendingCount = 0x0;
    }


    /**
     * Largest edlInterval.endTimeMSec among the descriptors given to setMedia, or 0 when none has
     * an interval; recomputed on each call.
     */
    private int maxEndTimeMsec = 0;

    public void setMedia(final MediaDescriptor[] descriptors){

    	maxEndTimeMsec = 0;
        // The face map is rebuilt on each call, keyed by media path; when two descriptors share a
        // path, the later one's face data wins.
        Engine.getInstance().getFaceDescriptorMap().clear();
    	
        if (descriptors != null) {
            for (int i = 0; i < descriptors.length; i++) {
                // The caller's FaceDescriptor is stored in the engine map before the descriptor's
                // own field is replaced below.
                Engine.getInstance().getFaceDescriptorMap().put(descriptors[i].mediaPath, descriptors[i].faceDesc);
                // A descriptor that had face data gets a fresh FaceDescriptor carrying only
                // isFaceFound = 1. The descriptors handed to nativeSetMedia therefore carry just
                // the found flag, while the full data stays in the engine map.
                if (descriptors[i].faceDesc != null) {
                    descriptors[i].faceDesc = null;
                    descriptors[i].faceDesc = new FaceDescriptor();
                    descriptors[i].faceDesc.isFaceFound = 1;
                } else {
                    descriptors[i].faceDesc = null;
                }
            }
        	
        	// addCropEffect runs on each descriptor before registration and the native call, so
        	// any crop effect it adds reaches both.
        	for (MediaDescriptor media: descriptors) {
        		addCropEffect(media);
        		// For intervals ending at 4000 and 9000 msec, maxEndTimeMsec ends at 9000;
        		// descriptors without an interval are skipped.
        		if (media.edlInterval != null && maxEndTimeMsec < media.edlInterval.endTimeMSec) {
        			maxEndTimeMsec = media.edlInterval.endTimeMSec;
        		}
        	}
            MediaRegistry.getInstance().register(descriptors);
        }
    	
        // Called even when descriptors is null: the face map is cleared and maxEndTimeMsec reset,
        // the registry is left as it was, and null is passed to the native side.
        invokeNative(new NativeCall() {@Override public Object call() { return nativeSetMedia(descriptors); } });

        advanceToReady(FLAG_MEDIA);
    }
    
    /**
     * Adds a default crop effect only to media that has no segment effects but does have caption
     * text, a color filter or an image overlay. Each of the four corner parameters gets one
     * animation segment at time 0: X0 and Y0 are set to 0, and X3 and Y3 to 100. The effect covers
     * the media's own edl interval. Media that already has segEffects is left unchanged.
     */
    void addCropEffect(MediaDescriptor media) {
    	if ((media.segEffects == null || media.segEffects.length <= 0)
        		&& ((media.captionText != null && media.captionText.length > 0)
        				|| (media.colorFilter != null && media.colorFilter.length > 0)
        				|| (media.imageOverlay != null && media.imageOverlay.length > 0)
        			)){
    		EffectsDescriptor effect = new EffectsDescriptor();
    		effect.effectID = EffectID.E_MVVE_CROP_EFFECT;
    		effect.edlInterval = media.edlInterval;
    		// Parameter ids are the ordinals of the crop parameter enum, so reordering that enum
    		// changes the ids sent to the native side.
    		effect.paramList = new EffectParam[4];
    		effect.paramList[0] = new EffectParam(ParamIds.MVVEEffects_CropParams.ECrop_TexPosX0.ordinal(), 1, new AnimSeg[]{new AnimSeg()});
    		effect.paramList[0].seg[0].time = 0;
    		effect.paramList[0].seg[0].value = 0;
    		effect.paramList[1] = new EffectParam(ParamIds.MVVEEffects_CropParams.ECrop_TexPosY0.ordinal(), 1, new AnimSeg[]{new AnimSeg()});
    		effect.paramList[1].seg[0].time = 0;
    		effect.paramList[1].seg[0].value = 0;
    		effect.paramList[2] = new EffectParam(ParamIds.MVVEEffects_CropParams.ECrop_TexPosX3.ordinal(), 1, new AnimSeg[]{new AnimSeg()});
    		effect.paramList[2].seg[0].time = 0;
    		effect.paramList[2].seg[0].value = 100;
    		effect.paramList[3] = new EffectParam(ParamIds.MVVEEffects_CropParams.ECrop_TexPosY3.ordinal(), 1, new AnimSeg[]{new AnimSeg()});
    		effect.paramList[3].seg[0].time = 0;
    		effect.paramList[3].seg[0].value = 100;
    		// Replaces the null or empty segEffects array with a one-element array holding the
    		// crop effect.
    		media.segEffects = new EffectsDescriptor[1];
    		media.segEffects[0] = effect;
    	}
    }
    
    // accepts list of effects
    public void setVideoEffects(final EffectsDescriptor[] descriptors){
    	
        // As in every setter here, the native result is ignored, and the state moves to READLY
        // only after the native call returns.
        invokeNative(new NativeCall() {@Override public Object call() { return nativeSetVideoEffects(descriptors); } });

        advanceToReady(FLAG_VIDEO_EFFECTS);
    }

    // accepts list of transitions
    public void setVideoTransitions(final TransitionsDescriptor[] descriptors){
    	
        invokeNative(new NativeCall() {@Override public Object call() { return nativeSetVideoTransitions(descriptors); } });

        advanceToReady(FLAG_VIDEO_TRANSITIONS);
    }

    // accepts list of music descriptors
    public void setMusic(final MusicDescriptor[] music) {
        // This form passes 0 for keep-tempo; the two-argument form maps true to 1 and false to 0.
        invokeNative(new NativeCall() {@Override public Object call() { return nativeSetMusic(music, 0); } });

        advanceToReady(FLAG_MUSIC);
    }

    public void setMusic(final MusicDescriptor[] music, final boolean bKeepTempo) {
        invokeNative(new NativeCall() {@Override public Object call() { return nativeSetMusic(music, bKeepTempo ? 1 : 0); } });

        advanceToReady(FLAG_MUSIC);
    }

    public void setEffectSounds(final MusicDescriptor[] music) {
        invokeNative(new NativeCall() {@Override public Object call() { return nativeSetEffectSounds(music); } });

        advanceToReady(FLAG_EFFECT_SOUNDS);
    }

    public void setAudioEffects(final AudioEffectsDescriptor[] effects){
        invokeNative(new NativeCall() {@Override public Object call() { return nativeSetAudioEffects(effects); } });

        advanceToReady(FLAG_AUDIO_EFFECTS);
    }

    /**
     * Does not call advanceToReady, so it changes neither the state nor pendingCount, and it does
     * not throw before init.
     */
    public void setPreviewParam(final PreviewParam param) {
        invokeNative(new NativeCall() {@Override public Object call() { return nativeSetPreviewParam(param); } });

        MediaRegistry.getInstance().register(param);
    }

    // plays the built timeline
    public void play(final int start, final PreviewSurface previewSurface, final OnProgressUpdateListener listener){
        // Everything runs inside the native lock: preview mode is switched on and the timeline
        // built if needed before nativePlay. Other invokeNative callers wait for as long as
        // nativePlay takes, and exceptions from ensureBuilt propagate to the caller.
        invokeNative(new NativeCall() {@Override public Object call() { Engine.getInstance().setPreviewEx(true); ensureBuilt(); return nativePlay(start, playbackMode, previewSurface, listener); } });
    }

    // builds the timeline if the parameters are set but it is not built yet
    private void ensureBuilt(){
        // Reads state without taking the lock itself, but every caller runs it inside a NativeCall
        // body, under invokeNative's monitor.
        switch(state){
            case UN_INITIALIZED : throw new RuntimeException("called without initilizing");
            case INITIALIZED    : throw new RuntimeException("called before setting parameters");
            // READLY builds a manual timeline and moves to BUILT; the native build result is not
            // checked.
            case READLY         :{
                nativeBuildTimeline(TimelineType.E_MVVE_TIMELINE_MANUAL);
                setState(State.BUILT);
            }
            case BUILT          :
            default             :
        }
    }

    /**
     * Values passed to advanceToReady by the matching setter; each is a distinct power of two.
     */
    private static int FLAG_AUDIO_EFFECTS = 0x1;
    private static int FLAG_EFFECT_SOUNDS = 0x2;
    private static int FLAG_MEDIA = 0x4;
    private static int FLAG_MUSIC = 0x8;
    private static int FLAG_VIDEO_EFFECTS = 0x10;
    private static int FLAG_VIDEO_TRANSITIONS = 0x20;
    /**
     * Last percentage seen by playWithAudio's wrapping progress listener.
     */
    private float progress;

    /**
     * Per-call handshake between playWithAudio and its audio thread. notified is set under lock by
     * the first swap, or once playback returns, and releases the thread's wait. stopped ends the
     * audio loop after nativePlay returns.
     */
    private static class AudioPlayState{
        private boolean stopped;
        private boolean notified;
        private Object lock = new Object();
    }

    /**
     * Synchronized on this object, so invokeNative below re-enters the same monitor, and any other
     * synchronized call waits until playback returns.
     */
    public synchronized void playWithAudio(final int start, final PreviewSurface previewSurface, final OnProgressUpdateListener listener, final AudioOutCallback audioListener){
        final AudioPlayState playState = new AudioPlayState();
        playState.stopped = false;
        if (audioListener != null){
            // The audio thread is started only when an audio listener is given; without one,
            // playback runs like play but through the wrapping surface and listener.
            ThreadFactory.post("AUDIO_PLAY_THREAD", new Runnable() {
                @Override
                public void run() {
                    Log.d(LOG_TAG, "playWithAudio::run: 00");
                    Log.i(LOG_TAG, String.format("::run: getPriority=%d %d", Process.myTid(), Process.getThreadPriority(Process.myTid())));
                    // Raises this thread to priority -20, the most urgent Linux nice value, before
                    // audio starts flowing.
                    Process.setThreadPriority(-20);
                    Log.i(LOG_TAG, String.format("::run: getPriority=%d %d", Process.myTid(), Process.getThreadPriority(Process.myTid())));

                    byte[] audioFrameArray = new byte[AUDIO_BUFFER_BYTES];
                    GetAudioParam audioParam = new GetAudioParam();
                    audioParam.bufferSizeBytes = AUDIO_BUFFER_BYTES;
                    audioParam.buffer = ByteBuffer.allocateDirect(AUDIO_BUFFER_BYTES);

                    // wait for the first swap notification from the preview surface
                    synchronized (playState.lock){
                        try {
                            // Looping on notified guards against spurious wakeups. Pulling starts
                            // only after the first swap, or after nativePlay returns and the
                            // caller sets the flag.
                            while (!playState.notified) {
                                playState.lock.wait();
                            }
                        } catch (InterruptedException e) {
                            // An interrupt ends the wait early, and pulling then starts without a
                            // first swap.
                            e.printStackTrace();
                        }
                    }

                    Log.d(LOG_TAG, "playWithAudio::run: 01");
                    while (!playState.stopped){
                        Log.d(LOG_TAG, "playWithAudio::run: 02");
                        // Rewinds so each native fill starts at the beginning of the direct
                        // buffer.
                        audioParam.buffer.rewind();
                        // The public getNextAudioFrame calls native directly, not through
                        // invokeNative, so it can run while the play thread holds the monitor.
                        getNextAudioFrame(audioParam);

                        // EOF_RESULT and any other nonzero result both end the loop; only the log
                        // message differs.
                        if (audioParam.returnMsg == EOF_RESULT) {
                            Log.i(LOG_TAG, String.format("playWithAudio EOF reached, %d", audioParam.returnMsg ));
                            break;
                        } else if (audioParam.returnMsg != 0){
                            Log.i(LOG_TAG, String.format("playWithAudio failed. result = %d", audioParam.returnMsg));
                            break;
                        }

                        // Copies bufferSizeBytes, as left in the param after the native call, into
                        // the reused array. The listener gets the same array every frame, so it
                        // must copy any data it keeps.
                        audioParam.buffer.get(audioFrameArray, 0, audioParam.bufferSizeBytes);

                        if(audioListener != null){
                            audioListener.onAudioFrameUpdate(audioFrameArray,audioParam.bufferSizeBytes,audioParam.timeStampMsec);
                        }

                        Log.d(LOG_TAG, "playWithAudio::run: 03");
                    }
                    // The thread quits itself when the loop ends; the caller also quits it after
                    // playback returns.
                    ThreadFactory.quit("AUDIO_PLAY_THREAD");
                    Log.d(LOG_TAG, "playWithAudio::run: 04");
                }
            });
        }

        // Records each percentage in progress before forwarding it; a null caller listener is
        // allowed.
        final OnProgressUpdateListener audioProgressUpdateListener = new OnProgressUpdateListener() {
            @Override
            public void onProgressUpdate(int type, float percentage) {
                VideoEditor.this.progress = percentage;

                if(listener != null) {
                    listener.onProgressUpdate(type, percentage);
                }
            }
        };

        // Wraps the caller's surface so the first swap wakes the audio thread; each method
        // forwards only when the caller's surface is non-null.
        final PreviewSurface audioPreviewSurface = new PreviewSurface() {
            @Override
            public void swap() {
                synchronized (playState.lock){
                    playState.notified = true;
                    playState.lock.notifyAll();
                }

                if (previewSurface != null) {
                    previewSurface.swap();
                }
            }

            @Override
            public void setUpEgl() {
                if (previewSurface != null) {
                    previewSurface.setUpEgl();
                }
            }

            @Override
            public void closeEgl() {
                if (previewSurface != null){
                    previewSurface.closeEgl();
                }
            }
        };
        // playbackMode is 0 here, as in play.
        invokeNative(new NativeCall() {@Override public Object call() { Engine.getInstance().setPreviewEx(true); ensureBuilt(); return nativePlay(start, playbackMode, audioPreviewSurface, audioProgressUpdateListener); } });

        // Once nativePlay returns, stopped ends the audio loop after its current frame, and
        // notified releases a thread still waiting for a first swap that never came.
        playState.stopped = true;

        synchronized (playState.lock){
            playState.notified = true;
            playState.lock.notifyAll();
        }
        ThreadFactory.quit("AUDIO_PLAY_THREAD");
    }

    // gets a single frame into the given buffer
    public void getFrame(final int time, final int width, final int height, final ByteBuffer buffer){
        // Hands the buffer to the native side under the lock; unlike play, it neither builds the
        // timeline nor changes preview mode first.
        invokeNative(new NativeCall() {@Override public Object call() { return nativeGetFrame(time, width, height, buffer); } });
    }

    public void pause(){
        // Calls native directly, not through invokeNative, so it does not wait for a play that
        // holds the monitor.
        nativePause();
    }

    /**
     * One-element array used both as the cancel flag and as its monitor. saveEx clears it on
     * entry, and its play step and audio thread read it.
     */
    private boolean[] cancelled = {false};
    public void cancel() {
    	Log.i(LOG_TAG, String.format("::cancel: %s", "+"));
    	synchronized (cancelled) {
    		cancelled[0] = true;
    	}
        // nativeCancel is also called outside the lock, so it can reach a save or play already
        // running under invokeNative.
        nativeCancel();
    	Log.i(LOG_TAG, String.format("::cancel: %s", "-"));
    }

    /**
     * Mode passed to nativePlay by play and playWithAudio; nothing here changes it, so it stays 0,
     * while saveEx passes 1.
     */
    private int playbackMode = 0;
    
    public void seek(final int time, final PreviewSurface previewSurface, final OnProgressUpdateListener listener){
        // Same lock, preview and build sequence as play, before nativeSeek.
        invokeNative(new NativeCall() {@Override public Object call() { Engine.getInstance().setPreviewEx(true); ensureBuilt(); return nativeSeek(time, previewSurface, listener); } });
    }

    // accepts save parameters and callback with progress update
    public void save(final SaveParam param, final OnProgressUpdateListener listener){
        // Turns preview mode off before building, then exports through the native save path inside
        // the lock.
        Integer result = (Integer) invokeNative(new NativeCall() {@Override public Object call() { Engine.getInstance().setPreviewEx(false); ensureBuilt(); return nativeSave(param, listener); } });

        // 0, 12 and 2 count as success; 2 is also the result saveEx uses when cancelled before
        // playing. Any other code, such as 5, throws.
        if (result != 0 &&
            result != 12 &&
            result != 2) {
            throw new RuntimeException("Video Editor save failed with error code:"+result);

        }
    }

    /**
     * The method must be called in separate thread to avoid application is not responding.
     */
    public void saveEx(final SaveParam param, final OnProgressUpdateListener listener){
        Log.i(LOG_TAG, String.format("::saveEx: %s", "+"));
        // The flag is cleared before taking the native lock. A cancel made before saveEx is
        // therefore forgotten, while one made while waiting for the lock stops the save.
        synchronized (cancelled) {
        	cancelled[0] = false;
        }

        // The whole export runs inside one invokeNative call: preview off, muxer, encoder and
        // audio thread set up, timeline played in mode 1 into the encoder, then a wait for the
        // muxer.
        Integer result = (Integer) invokeNative(new NativeCall() {@Override public Object call() {
            Engine.getInstance().setPreviewEx(false);
            // Shared state between the save thread, the audio render thread and the muxer
            // callback, guarded by its own monitor. Index 0 is the muxer state: it stays at -10
            // until onCompleted sets it to 0, or onFailed to 1. Index 1 is the video play state:
            // -10 before the first swap, -1 while frames are flowing, then the final nativePlay
            // result. Index 2 holds the last nativeGetNextAudioFrame result.
            final int[] returnState = {-10, -10, -10};
            // Timeline duration, in the same msec units as audio timestamps, read once and used
            // both for progress scaling and to stop the audio thread.
            final GetDurationParam duration = new GetDurationParam();
            nativeGetTimelineDuration(duration);
            Log.i(LOG_TAG, String.format("::invoke: duration=%d", duration.duration));
            // Sets the native audio output properties before any audio frame is pulled.
            nativeSetAudioOutProperties(true, false);
            final AOSMediaMuxer muxer = new AOSMediaMuxer();
            // onCompleted and onFailed in this callback are the only writers of returnState[0],
            // which the wait loop below depends on.
            muxer.prepare(3, param.savePath, new MediaMuxerCallBack() {
                private long videoProgress;
                private long audioProgress;

                public void onProgressUpdate(Object... params) {
                    Log.i(LOG_TAG, String.format("::onProgressUpdate: %s", Arrays.toString(params)));
                    // params[0] names the track and params[1] holds its progress as a Long, on the
                    // scale of duration*1000.
                    if ("video".equals(params[0])) {
                        videoProgress = (Long) params[1];
                    }

                    if ("audio".equals(params[0])) {
                        audioProgress = (Long) params[1];
                    }

                    if (listener != null){
                        // video counts for 90 percent and audio for 10 percent of the progress
                        float video = 90.0f*videoProgress/(float)(duration.duration*1000);
                        float audio = 10.0f*audioProgress/(float)(duration.duration*1000);
                        listener.onProgressUpdate(0, Math.min(100.0f, video + audio));
                    }
                }

                @Override
                public void onCompleted() {
                    synchronized (returnState) {
                        returnState[0] = 0;
                        returnState.notifyAll();
                    }
                }

                @Override
                public void onFailed() {
                    synchronized (returnState) {
                        returnState[0] = 1;
                        returnState.notifyAll();
                    }
                }
            });

            // Encoder output buffers go straight to the muxer's video track; input reaches the
            // encoder through swap on the play surface below.
            MediaCodecTextureEncoder.getInstance().init(param, new MediaCodecCallBack() {
                @Override
                public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {

                    Log.i(LOG_TAG, String.format("::onOutputBufferAvailable: video %d", info.flags));
                    muxer.writeVideoSampleData(codec.getOutputFormat(), codec.getOutputBuffer(index), info);
                }
            });
            // Pulls audio frames from the native engine and writes them to the muxer's audio
            // track. It waits until video frames start flowing, and ends the track with an empty
            // end-of-stream sample on cancel, end of audio, a past-duration timestamp or an error.
            ThreadFactory.post("AUDIO_RENDER_THREAD", new Runnable() {
                @Override
                public void run() {
                    // Describes the audio track to the muxer as AAC at 44100 Hz, 2 channels and
                    // 128000 bps, with the two bytes below passed as csd-0.
                    MediaFormat outputFormat = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
                    outputFormat.setInteger("bitrate", 128000);
                    ByteBuffer csd = ByteBuffer.wrap(new byte[]{Integer.valueOf("12", 16).byteValue(), Integer.valueOf("10", 16).byteValue()});
                    csd.order(ByteOrder.LITTLE_ENDIAN);
                    outputFormat.setByteBuffer("csd-0", csd);

                    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                    byte[] audioFrameArray = new byte[AUDIO_BUFFER_BYTES];
                    GetAudioParam audioParam = new GetAudioParam();
                    audioParam.bufferSizeBytes = AUDIO_BUFFER_BYTES;
                    audioParam.buffer = ByteBuffer.allocateDirect(AUDIO_BUFFER_BYTES).order(ByteOrder.LITTLE_ENDIAN);
                    int result;

                    while (true) {
                        synchronized (returnState) {
                            // -10 means no frame has been swapped yet, so the thread waits. A
                            // final play result other than 0 closes the track without pulling,
                            // e.g. 2 when the save was cancelled before playing. -1 (frames
                            // flowing) and 0 (play finished cleanly) keep pulling, so remaining
                            // audio is still written.
                            if (returnState[1] == -10) {
                                try {
                                    returnState.wait();
                                } catch (InterruptedException e) {
                                    // ignored, the state is checked again
                                }
                                // continue re-checks the state after every wake-up, interrupts
                                // included.
                                continue;
                            } else if (returnState[1] != -1 && returnState[1] != 0) {
                                Log.i(LOG_TAG, String.format("::run: 00 %s", "audio end"));
                                info.flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                                info.offset = 0;
                                info.size = 0;
                                info.presentationTimeUs = 0;
                                muxer.writeAudioSampleData(outputFormat, null, info);
                                break;
                            }
                        }

                        synchronized (cancelled) {
                            // A cancel closes the audio track with an empty end-of-stream sample
                            // before leaving the loop.
                            if (cancelled[0]) {
                                Log.i(LOG_TAG, String.format("::run: 01 %s", "audio end"));
                                info.flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                                info.offset = 0;
                                info.size = 0;
                                info.presentationTimeUs = 0;
                                muxer.writeAudioSampleData(outputFormat, null, info);
                                break;
                            }
                        }

                        audioParam.buffer.rewind();
                        audioParam.buffer.order(ByteOrder.LITTLE_ENDIAN);
                        // Called directly: invokeNative would block here, since the save thread
                        // holds its monitor until the muxer finishes.
                        result = nativeGetNextAudioFrame(audioParam);
                        audioParam.buffer.get(audioFrameArray, 0, audioParam.bufferSizeBytes);
                        Log.i(LOG_TAG, String.format("::run: %d, %d", result, audioParam.timeStampMsec));

                        synchronized (returnState) {
                            // Records the last audio result in index 2 and wakes any waiter to
                            // re-check.
                            returnState[2] = result;
                            returnState.notifyAll();
                        }

                        // With a 10000 msec timeline, a frame stamped 10020 ends the track, and
                        // that frame is not written.
                        if (result == EOF_RESULT || audioParam.timeStampMsec > duration.duration) {
                            Log.i(LOG_TAG, String.format("::run: 02 %s", "audio end"));
                            info.flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                            info.offset = 0;
                            info.size = 0;
                            info.presentationTimeUs = 0;
                            muxer.writeAudioSampleData(outputFormat, null, info);
                            break;
                        } else if (result != 0) {
                            info.flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                            info.offset = 0;
                            info.size = 0;
                            info.presentationTimeUs = 0;
                            muxer.writeAudioSampleData(outputFormat, null, info);
                            break;
                        }
                        info.flags = 0;
                        info.offset = 0;
                        info.size = audioParam.bufferSizeBytes;
                        // Timestamps arrive in msec and are scaled to microseconds, e.g. 1500
                        // becomes 1500000.
                        info.presentationTimeUs = audioParam.timeStampMsec * 1000L;
                        Log.i(LOG_TAG, String.format("run: EncodeFrame - Java size(%d), time(%d)", audioParam.bufferSizeBytes, audioParam.timeStampMsec));
                        // Each wrapper shares the reused array, so the muxer must use or copy the
                        // data before the next fill overwrites it.
                        muxer.writeAudioSampleData(outputFormat, ByteBuffer.wrap(audioFrameArray).order(ByteOrder.LITTLE_ENDIAN), info);
                    }
                    ThreadFactory.quit("AUDIO_RENDER_THREAD");
                }
            });

            int result;
            boolean canPlay;
            synchronized (cancelled) {
                Log.i(LOG_TAG, String.format("::invoke: 00 %s", Arrays.toString(cancelled)));
                // Cancel is checked once before playing; if it is already set, nativePlay is
                // skipped and the result is 2.
                canPlay = !cancelled[0];
            }

            if (canPlay) {

                // Plays from 0 in mode 1 into a surface whose swap pushes the rendered frame to
                // the encoder and sets index 1 to -1, which releases the audio thread. EGL hooks
                // are empty and play progress is ignored; caller progress comes from the muxer
                // callback instead.
                result = nativePlay(0, 1, new PreviewSurface() {

                    @Override
                    public void swap() {
                        Log.d(LOG_TAG, "nativePlay:swap:++");
                        MediaCodecTextureEncoder.getInstance().swap();
                        synchronized (returnState) {
                            returnState[1] = -1;
                            returnState.notifyAll();
                        }
                        Log.d(LOG_TAG, "nativePlay:swap:--");
                    }

                    @Override
                    public void setUpEgl() {

                    }

                    @Override
                    public void closeEgl() {

                    }
                }, new OnProgressUpdateListener() {


                    @Override
                    public void onProgressUpdate(int type, float percentage) {


                    }
                });
            } else {
                result = 2;
            }

            synchronized (returnState) {
                // Publishing the final play result tells the audio thread whether to keep pulling
                // (0) or to close the track.
                returnState[1] = result;
                returnState.notifyAll();
            }

            // Ends encoder input after playback so the encoder can pass its remaining output to
            // the muxer.
            MediaCodecTextureEncoder.getInstance().signalEndOfInputStream();
            Log.i(LOG_TAG, String.format("::invoke: %s", "saveEx---"));

            // Blocks the native lock until the muxer reports completion or failure, so no other
            // native call can run during the save.
            while (true) {

                synchronized (returnState) {
                    Log.i(LOG_TAG, String.format("::invoke: %s", Arrays.toString(returnState)));
                    // Waits only while the muxer has not reported; any other value leaves the wait
                    // and goes on to finish the save.
                    if (returnState[0] == -10) {
                        try {
                            returnState.wait();
                        } catch (InterruptedException e) {
                            // ignored, the state is checked again
                        }
                        continue;
                    }
                }

	            Log.i(LOG_TAG, String.format("::invoke: %s", "saveEx--"));

	            synchronized (returnState) {
	                // A failed muxer fails the save with its state as the result.
	                if (returnState[0] != 0) {
	                    result = returnState[1] = returnState[0];
	                }
	                // Any nonzero final result deletes the output file, including cancel (2), 12
	                // and a muxer failure (1).
	                if (returnState[1] != 0) {
	                    boolean deleted = new File(param.savePath).delete();
	                    Log.i(LOG_TAG, String.format("::invoke: delete=%b", deleted));
	                }
	            }

	            // Sends 100 percent as type 0, then a completion type: 1 for result 0 and 3 for
	            // result 2. Result 12 sends 4 and then, falling through, 2 as well. Any other
	            // result, such as 1 after a muxer failure, sends 2.
	            if (listener != null) {
	                listener.onProgressUpdate(0, 100f);

	                switch (returnState[1]) {
		                case 0: {
		                    listener.onProgressUpdate(1, 100f);
		                    break;
		                }
		                case 2: {
		                    listener.onProgressUpdate(3, 100f);
		                    break;
		                }
		                case 12: {
		                    listener.onProgressUpdate(4, 100f);
		                }
		                default: {
		                    listener.onProgressUpdate(2, 100f);
		                    break;
		                }
	                }
	            }
	            Log.i(LOG_TAG, String.format("::invoke: %s", "saveEx-"));
	            // The loop exits only through this return, after the muxer has reported.
	            return result;
            }
        } });

        // Same success codes as save; any other result throws once the lock is released.
        if (result != 0 && result != 12
        		&& result != 2) {
        	Log.i(LOG_TAG, String.format("::saveEx: %s", "--"));
        	throw new RuntimeException("Video Editor save failed with error code:"+result);
        }
        Log.i(LOG_TAG, String.format("::saveEx: %s", "-"));
    }

    // gets a chunk of audio synchronously
    // a param with a 5120 byte buffer is created when none is given
    public GetAudioParam getNextAudioFrame(GetAudioParam param){
        // The native result is discarded; callers read the outcome from returnMsg, as
        // playWithAudio does. The native call is not guarded by invokeNative.
        if (param == null) {
            param = new GetAudioParam();
            param.buffer = ByteBuffer.allocateDirect(5120).order(ByteOrder.LITTLE_ENDIAN);
            param.bufferSizeBytes = 5120;
        }
        nativeGetNextAudioFrame(param);
        return param;
    }

    public void useBarAnalyzer(final int enable){
        invokeNative(new NativeCall() {@Override public Object call() { return nativeUseBarAnalyzer(enable); } });
    }

    public void setMaxDranotoDuration(final int msec){
        invokeNative(new NativeCall() {@Override public Object call() { return nativeSetMaxDranotoDuration(msec); } });
    }

    public void buildTimeline(final TimelineType type){
        // Builds with the caller's type under the lock and marks the state BUILT without checking
        // state or the native result, so ensureBuilt then skips its manual build; a later setter
        // returns the state to READLY.
        invokeNative(new NativeCall() {@Override public Object call() { return nativeBuildTimeline(type); } });
        timelineType = type;

        setState(State.BUILT);
    }

    
    /**
     * Type from the last buildTimeline call; the manual build done by ensureBuilt does not update
     * it.
     */
    private TimelineType timelineType;
    public void setTheme(final Theme theme){
        // Does not advance the state, so setting a theme alone does not satisfy ensureBuilt.
        invokeNative(new NativeCall() {@Override public Object call() { return nativeSetTheme(theme); } });
    }

    public void setTemplate(Template template) {
        // Template calls go straight to native without the lock, unlike setTheme.
        nativeSetTemplate(template);
    }

    public TemplateSlotDesc[] getTemplateSlotList() {
        return nativeGetTemplateSlotList();
    }

    public long getTemplateDuration() {
        return nativeGetTemplateDuration();
    }

    public long getTimelineDuration() {
        // Uses the same native duration query that saveEx uses for progress scaling, outside the
        // lock.
        GetDurationParam duration = new GetDurationParam();
        nativeGetTimelineDuration(duration);
        return duration.duration;
    }

    public boolean isNeedToInit() {
        // The native boolean is boxed by the NativeCall and unboxed here.
        return (Boolean) invokeNative(new NativeCall() {@Override public Object call() { return nativeIsNeedToInit(); } });
    }

    public void updateMediaVolumes(final MediaDescriptor[] descriptors){
        // Volume updates call native directly, without the lock or a state change, so they do not
        // wait for a running play.
        nativeUpdateMediaVolumes(descriptors);
    }

    public void updateMusicVolumes(final MusicDescriptor[] descriptors){
        nativeUpdateMusicVolumes(descriptors);
    }


    // Native methods
    native int  nativeUseBarAnalyzer(int enable);
    native int  nativeSetMaxDranotoDuration(int msec);
    native int  nativeBuildTimeline(TimelineType type);
    
    native TemplateSlotDesc[]   nativeGetTemplateSlotList();
    native long                 nativeGetTemplateDuration();
    native boolean              nativeIsNeedToInit();
    native int                  nativeUpdateMediaVolumes(MediaDescriptor[] descriptors);
    native int                  nativeUpdateMusicVolumes(MusicDescriptor[] descriptors);
    native int  				nativeCancel();
    
    native int nativeSetAudioOutProperties(boolean isDeviceVolume, boolean isAudioOut);
    
    native int  nativeInit();
    native int  nativeClose();
    native int  nativeSetMedia(final MediaDescriptor[] descriptor);
    native int  nativeSetVideoEffects(final EffectsDescriptor[] descriptors);
    native int  nativeSetVideoTransitions(final TransitionsDescriptor[]
                                                  descriptors);
    native int  nativeSetMusic(final MusicDescriptor[] music, int bKeepTempo);
    native int  nativeSetEffectSounds(final MusicDescriptor[] music);
    native int  nativeSetAudioEffects(final AudioEffectsDescriptor[] effects);
    native int  nativeSetPreviewParam(final PreviewParam params);
    /**
     * end_mode receives playbackMode (0) from play and playWithAudio, and 1 from saveEx.
     */
    native int  nativePlay(int start, int end_mode, final PreviewSurface previewSurface, final OnProgressUpdateListener listener);
    native int  nativeGetFrame(int time, int width, int height, final ByteBuffer buffer);
    native int  nativePause();
    native int  nativeSeek(int time, final PreviewSurface previewSurface, final OnProgressUpdateListener listener);
    native int  nativeSave(final SaveParam param, final OnProgressUpdateListener listener);
    native int  nativeGetNextAudioFrame(final GetAudioParam param);
    native int  nativeGetTimelineDuration(final GetDurationParam param);
    native int  nativeSetTheme(final Theme theme);
    native int  nativeSetTemplate(Template template);

}
