/*
 * Runs a native video editor for preview playback, seeking, frame grabs and saving, routing most
 * calls through one background thread that has an Android Looper and on which EGL is set up.
 * invokeSynchronized posts a task to that thread's Handler and blocks the caller until the task's
 * result is stored, so GL and native calls run in order on that single thread. init sets up EGL
 * and the native editor there, attachSurface and setPreviewParam supply the drawing target and its
 * size, and close tears them down and quits the loop. save, pause, cancel and audio reads run
 * directly on the calling thread. playWithAudio can also start an audio thread that the first
 * presented frame releases.
 */
package com.dranoto.dsg.mmap.api.videoeditor;

import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.dranoto.dsg.mmapcodec.MediaCodecTextureDecoderProxy;
import com.dranoto.dsg.mmapegl.EGLHelplerUtil;
import com.dranoto.dsg.sdk.Engine;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AdvancedVideoEditor {
    /**
     * Native status that save and invokeSynchronized treat as success.
     */
    private static int successCode = 0;
    /**
     * Second native status that invokeSynchronized accepts without clearing initialized; save does
     * not accept it.
     */
    private static int alternateCode = 12;
    /**
     * Byte size of every direct audio buffer this class allocates, and of the playback thread's
     * copy array.
     */
    private static int audioBufferSize = 5120;
    private static int progressTolerance = 50;
    /**
     * Pseudo media-index values sent to progress listeners: PRE_START before seek or play,
     * POST_START after each swap, and POST_END once play returns.
     */
    public static final int PROGRESS_STATE_PRE_START = -101;
    public static final int PROGRESS_STATE_POST_START = -102;
    public static final int PROGRESS_STATE_PRE_END = -103;
    public static final int PROGRESS_STATE_POST_END = -104;
    /**
     * Set true by init, and cleared by close or by any synchronized task that returns an Integer
     * other than successCode or alternateCode.
     */
    private boolean initialized = false;
    private float lastProgress;
    /**
     * playbackDone and audioStarted are shared with the audio thread; the start handshake reads
     * and writes them under audioLock.
     */
    private boolean playbackDone;
    private boolean audioStarted;
    /**
     * Slot the loop thread fills once its Looper is prepared; invokeSynchronized spins until it is
     * non-null, and its Handler also serves as the monitor for the request and reply wait.
     */
    private Handler[] handlers = new Handler[1];
    private Object audioLock = new Object();
    /**
     * Last value given to setPreviewParam; the swap callbacks in seek and playWithAudio read its
     * width and height, so it has to be set before either one presents a frame.
     */
    private PreviewParam previewParam;
    private VideoEditor videoEditor;

    public AdvancedVideoEditor() {
        // The loop thread starts before anything else so that later tasks have a thread to run on;
        // init does not restart it.
        MessageLoopThread first = new MessageLoopThread(0);
        first.start();
        videoEditor = new VideoEditor(false);
    }

    /**
     * Runs task on the loop thread and returns its result. Because the method is synchronized on
     * this, only one task is in flight at a time. It sleeps 2 ms at a time until the loop thread
     * has published its Handler.
     */
    private synchronized Object invokeSynchronized(AbstractSyncTask task) { //non-interruptable method
        while (handlers[0] == null) {
            try {
                Thread.sleep(2);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        Message message = Message.obtain();
        message.obj = task;
        // The caller sends while holding the Handler's monitor and then waits on it. wait releases
        // the monitor, and the loop thread takes that monitor only after execute returns, so its
        // notifyAll cannot fire before this wait has begun.
        synchronized (handlers[0]) {
            try {
                handlers[0].sendMessage(message);
                handlers[0].wait();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        final Object result = task.getResult();
        // Only Integer results count as status codes, so tasks that return null leave initialized
        // alone. For example, a native result of 5 clears initialized, while 0 or 12 leaves it as
        // it was.
        if (result instanceof Integer) {
            final Integer res = (Integer) result;
            Log.i(AdvancedVideoEditor.class.getName(), String.format("::invokeSynchronized: %d", res));
            if (res != successCode && res != alternateCode)
                initialized = false;
        }
        return result;
    }

    /**
     * initialized is set before the task runs, so a failing native init, returned as an Integer,
     * clears it again inside invokeSynchronized. Single-video mode is set on the caller thread;
     * advanced mode, EGL setup and native init then run on the loop thread in that order.
     */
    public void init() {
        Engine.getInstance().setSingleVideoMode(true);
        initialized = true;
        invokeSynchronized(new AbstractSyncTask() {

            @Override
            public Object execute() {
                Engine.getInstance().setAdvancedMode(true);
                EGLHelplerUtil.getInstance().setUpEGL();
                return initNative();
            }
        });
    }

    public void close() {
        Engine.getInstance().setSingleVideoMode(false);
        // EGL and all texture decoders are released before the native editor is closed, all on the
        // loop thread.
        invokeSynchronized(new AbstractSyncTask() {

            @Override
            public Object execute() {
                EGLHelplerUtil.getInstance().closeEGL();
                MediaCodecTextureDecoderProxy.closeAll();
                return closeNative();
            }
        });
        // This task quits the loop thread's own Looper from inside a handled message;
        // handleMessage still reaches its notifyAll, so the caller is released.
        invokeSynchronized(new AbstractSyncTask() {

            @Override
            public Object execute() {
                Looper.myLooper().quit();
                return null;
            }
        });
        // Cleared whatever closeNative returned.
        initialized = false;
    }

    /**
     * Creates the EGL window surface for holder on the loop thread and sets the GL viewport to the
     * holder's current frame size. It returns null, so it never changes initialized.
     */
    public void attachSurface(final SurfaceHolder holder) {
        invokeSynchronized(new AbstractSyncTask() {

            @Override
            public Object execute() {
                EGLHelplerUtil.getInstance().createSurface(holder);
                int w = holder.getSurfaceFrame().width();
                int h = holder.getSurfaceFrame().height();
                Log.i(AdvancedVideoEditor.class.getName(), String.format("::attachSurface: %d,%d", w, h));
                GLES20.glViewport(0, 0, w, h);
                return null;
            }
        });
    }

    /**
     * Crop effects are registered on the caller thread for each descriptor before the list goes to
     * native code on the loop thread. A null array skips the crop step but is still passed on to
     * native code.
     */
    public void setMedia(final MediaDescriptor[] media) {
        if (media != null) {
            for (int i = 0; i < media.length; i++) {
                MediaDescriptor md = media[i];
                videoEditor.addCropEffect(md);
            }
        }
        invokeSynchronized(new AbstractSyncTask() {
            @Override
            public Object execute() {
                return setMediaNative(media);
            }
        });
    }

    /**
     * This method and the other setters down to setAudioEffects each forward their array unchanged
     * to the native editor on the loop thread, so a failing status clears initialized.
     */
    public void setVideoEffects(final EffectsDescriptor[] effects) {
        invokeSynchronized(new AbstractSyncTask() {
            @Override
            public Object execute() {
                return setVideoEffectsNative(effects);

            }
        });
    }

    public void setVideoTransitions(final TransitionsDescriptor[] transitions) {
        invokeSynchronized(new AbstractSyncTask() {
            @Override
            public Object execute() {
                return setVideoTransitionsNative(transitions);
            }
        });
    }

    public void setMusic(final MusicDescriptor[] music) {
        invokeSynchronized(new AbstractSyncTask() {
            @Override
            public Object execute() {
                return setMusicNative(music);
            }
        });
    }

    public void setEffectSounds(final MusicDescriptor[] effectSound) {
        invokeSynchronized(new AbstractSyncTask() {
            @Override
            public Object execute() {
                return setEffectSoundsNative(effectSound);
            }
        });
    }

    public void setAudioEffects(final AudioEffectsDescriptor[] audioEffects) {
        invokeSynchronized(new AbstractSyncTask() {
            @Override
            public Object execute() {
                return setAudioEffectsNative(audioEffects);
            }
        });
    }

    /**
     * Keeps param for the swap callbacks, then gives native code a separate PreviewParam built on
     * the loop thread, holding only frameRate, height and width.
     */
    public void setPreviewParam(PreviewParam param) {
        previewParam = param;
        invokeSynchronized(new AbstractSyncTask() {
            @Override
            public Object execute() {
                PreviewParam paramCopy = new PreviewParam();
                paramCopy.frameRate = previewParam.frameRate;
                paramCopy.height = previewParam.height;
                paramCopy.width = previewParam.width;
                Log.i(AdvancedVideoEditor.class.getName(), String.format("::setPreviewParam: %d,%d", paramCopy.width, paramCopy.height));
                return setPreviewParamNative(paramCopy);
            }
        });
    }

    /**
     * Runs on the caller thread after clearing the texture decoder cache. Any status other than
     * successCode, alternateCode included, throws a RuntimeException that carries the code;
     * initialized is not touched.
     */
    public void save(SaveParam saveParam, OnProgressUpdateListener listener) {
        MediaCodecTextureDecoderProxy.clearCache();
        final Integer res = saveNative(saveParam, listener);
        if (res != successCode) {
            throw new RuntimeException("Video Editor save failed with error code:" + res);
        }
    }

    /**
     * pause and cancel bypass invokeSynchronized, so another thread can call them while play or
     * seek holds this object's monitor and the loop thread is busy.
     */
    public void pause() {
        pauseNative();
    }

    public void cancel() {
        cancelNative();
    }

    /**
     * Fills the param through native code on the calling thread and drops the native status. With
     * null, it allocates a GetAudioParam with a 5120-byte direct buffer; passing the returned
     * object back reuses that buffer.
     */
    public GetAudioParam getNextAudioFrame(GetAudioParam outParam) {
        GetAudioParam result = outParam;
        if (result == null) {
            result = new GetAudioParam();
            result.buffer = ByteBuffer.allocateDirect(audioBufferSize);
            result.bufferSizeBytes = audioBufferSize;
        }
        readAudioFrame(result);
        return result;
    }

    /**
     * Reads a frame into outData on the loop thread; environmentMediaId becomes the native layerId
     * argument.
     */
    public void getFrame(final int stepMSec, final int mediaIndex, final int environmentMediaId,
                         final ByteBuffer outData) {
        invokeSynchronized(new AbstractSyncTask() {
            @Override
            public Object execute() {
                return getFrameNative(stepMSec, mediaIndex, environmentMediaId, outData);
            }
        });
    }

    /**
     * Reports PRE_START on the caller thread, then seeks on the loop thread. Each swap from native
     * code sets the viewport to the preview size, presents the frame and reports POST_START.
     * setUpEgl and closeEgl do nothing because init and close manage EGL.
     */
    public void seek(final int msec, final PreviewSurface target, final OnProgressUpdateListener listener) {
        if (listener != null)
            listener.onProgressUpdate(PROGRESS_STATE_PRE_START, 0);
        final PreviewSurface previewSurface = new PreviewSurface() {
            @Override
            public void swap() {
                GLES20.glViewport(0, 0, previewParam.width, previewParam.height);
                EGLHelplerUtil.getInstance().swap();
                if (listener != null) {
                    listener.onProgressUpdate(PROGRESS_STATE_POST_START, 0);
                }
            }

            @Override
            public void setUpEgl() {

            }

            @Override
            public void closeEgl() {

            }
        };
        invokeSynchronized(new AbstractSyncTask() {
            @Override
            public Object execute() {
                return seekNative(msec, previewSurface, listener);
            }
        });
    }

    /**
     * Blocks the caller until native playback returns. The listener sees PRE_START, then progress
     * updates and POST_START on each swap, then POST_END. Without an audioOutCallback, no audio
     * thread is started.
     */
    public void playWithAudio(final int msec, final OnProgressUpdateListener listener, final AudioOutCallback audioOutCallback) {
        if (listener != null)
            listener.onProgressUpdate(PROGRESS_STATE_PRE_START, 0);
        // Both flags are reset before the audio thread starts, so values left by an earlier run
        // cannot release it early.
        playbackDone = false;
        audioStarted = false;
        if (audioOutCallback != null) {
            // The audio thread waits on audioLock until the first swap or the end of playback. It
            // then pulls frames until playbackDone is set after playNative returns.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each frame is copied from the direct buffer into this heap array because the
                    // callback takes a byte[]. The same array is reused on every pass, so a
                    // callback that keeps data has to copy it.
                    byte[] audioBuffer = new byte[audioBufferSize];
                    GetAudioParam param = new GetAudioParam();
                    param.bufferSizeBytes = audioBufferSize;
                    param.buffer = ByteBuffer.allocateDirect(audioBufferSize);
                    synchronized (audioLock) {
                        try {
                            // Returns once a swap has happened or playback has ended.
                            while (!audioStarted && !playbackDone) {
                                audioLock.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Rewinding resets the position to 0 so the get copies from the start; the
                    // byte count copied is whatever bufferSizeBytes holds after the native read.
                    while (!playbackDone) {
                        ((Buffer) param.buffer).rewind();
                        getNextAudioFrame(param);
                        param.buffer.get(audioBuffer, 0, param.bufferSizeBytes);
                        if (audioOutCallback != null) {
                            audioOutCallback.onAudioFrameUpdate(audioBuffer, param.bufferSizeBytes, param.timeStampMsec);
                        }

                    }

                }
            }).start();
        }
        // Wraps the caller's listener so the latest progress is recorded in lastProgress before it
        // is forwarded.
        final OnProgressUpdateListener newListenr = new OnProgressUpdateListener() {
            @Override
            public void onProgressUpdate(int mediaIndex, float progress) {
                lastProgress = progress;
                if (listener != null) {
                    listener.onProgressUpdate(mediaIndex, progress);
                }
            }
        };
        final PreviewSurface previewSurface = new PreviewSurface() {
            @Override
            public void swap() {
                // The first swap releases the waiting audio thread, so audio starts with the first
                // presented frame; later swaps just repeat the notify.
                synchronized (audioLock) {
                    audioStarted = true;
                    audioLock.notifyAll();
                }
                GLES20.glViewport(0, 0, previewParam.width, previewParam.height);
                EGLHelplerUtil.getInstance().swap();
                if (listener != null) {
                    listener.onProgressUpdate(PROGRESS_STATE_POST_START, 0);
                }
            }

            @Override
            public void setUpEgl() {

            }

            @Override
            public void closeEgl() {

            }
        };
        invokeSynchronized(new AbstractSyncTask() {
            @Override
            public Object execute() {
                // The decoder cache is cleared on the loop thread right before playback begins.
                MediaCodecTextureDecoderProxy.clearCache();
                return playNative(msec, previewSurface, newListenr);
            }
        });
        // Setting playbackDone under audioLock also wakes an audio thread that is still waiting
        // because no frame was ever swapped.
        synchronized (audioLock) {
            playbackDone = true;
            audioLock.notifyAll();
        }
        if (listener != null)
            listener.onProgressUpdate(PROGRESS_STATE_POST_END, 0);
    }

    private int readAudioFrame(GetAudioParam outParam) {
        return videoEditor.nativeGetNextAudioFrame(outParam);
    }

    /**
     * These private helpers are thin wrappers over VideoEditor's native methods, and each returns
     * the native status unchanged.
     */
    private int initNative() {
        return videoEditor.nativeInit();
    }

    private int closeNative() {
        return videoEditor.nativeClose();
    }

    private int setMediaNative(MediaDescriptor[] mediaList) {
        return videoEditor.nativeSetMedia(mediaList);
    }

    private int setVideoEffectsNative(EffectsDescriptor[] effects) {
        return videoEditor.nativeSetVideoEffects(effects);
    }

    private int setVideoTransitionsNative(TransitionsDescriptor[] transitions) {
        return videoEditor.nativeSetVideoTransitions(transitions);
    }

    private int setMusicNative(MusicDescriptor[] music) {
        return videoEditor.nativeSetMusic(music, 0);
    }

    private int setEffectSoundsNative(MusicDescriptor[] effectSounds) {
        return videoEditor.nativeSetEffectSounds(effectSounds);
    }

    private int setAudioEffectsNative(AudioEffectsDescriptor[] audioEffects) {
        return videoEditor.nativeSetAudioEffects(audioEffects);
    }

    private int setPreviewParamNative(PreviewParam param) {
        return videoEditor.nativeSetPreviewParam(param);
    }

    private int playNative(int atMSec, PreviewSurface target, OnProgressUpdateListener progress) {
        return videoEditor.nativePlay(atMSec, 0, target, progress);
    }

    private int getFrameNative(int stepMSec, int mediaIndex, int layerId, ByteBuffer outBitmapBuffer) {
        return videoEditor.nativeGetFrame(stepMSec, mediaIndex, layerId, outBitmapBuffer);
    }

    private int pauseNative() {
        return videoEditor.nativePause();
    }

    private int cancelNative() {
        return videoEditor.nativeCancel();
    }

    private int seekNative(int atMSec, PreviewSurface target, OnProgressUpdateListener listener) {
        return videoEditor.nativeSeek(atMSec, target, listener);
    }

    private int saveNative(SaveParam saveParam, OnProgressUpdateListener listener) {
        return videoEditor.nativeSave(saveParam, listener);
    }

    /**
     * Thread whose Looper runs every synchronized task. It publishes its Handler only after
     * Looper.prepare, which the no-argument Handler constructor needs in order to bind to this
     * thread.
     */
    private class MessageLoopThread extends Thread {
        private int index;

        public MessageLoopThread(int index) {
            this.index = index;
        }

        @Override
        public void run() {
            Looper.prepare();
            handlers[index] = new Handler() {
                @Override
                public void handleMessage(Message message) {

                    // The result is stored before the notify, so the waiting caller reads it once
                    // wait returns; the monitor is handlers[0], matching the caller's wait.
                    final SyncTask task = (SyncTask) message.obj;
                    task.setResult(task.execute());
                    synchronized (handlers[0]) {
                        handlers[0].notifyAll();
                    }
                }
            };
            // Processes messages until close quits this Looper.
            Looper.loop();
        }
    }

    public boolean isInitilized() {
        return initialized;
    }

    /**
     * Holds the value from execute so the caller thread can read it after the loop thread
     * notifies; subclasses supply only execute.
     */
    private abstract static class AbstractSyncTask implements SyncTask {
        private Object result;

        @Override
        public void setResult(Object obj) {
            result = obj;
        }

        public Object getResult() {
            return result;
        }

    }

    /**
     * Contract the loop thread's Handler relies on: run execute, then store its result.
     */
    private static interface SyncTask {
        Object execute();

        void setResult(Object obj);
    }


}
