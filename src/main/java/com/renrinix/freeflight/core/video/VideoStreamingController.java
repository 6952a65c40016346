/*
 * Ties a video decoder to the drone connection and routes decoded frames to a view or to
 * listeners. start() registers a connection listener: a connected state builds a new decoder and
 * enables streaming, and a drop destroys it, each time telling VideoStreamingControllerListener
 * instances whether a decoder exists. The decoder is linked to the registered view only once
 * decoding has started, the view is set and no linker exists yet; the link runs on the view's own
 * thread. In YUV mode, decoded buffers go through a cached YUVExtractor into Y, U and V
 * components, which reach the frame listener and, if set, the GLViewYUV texture.
 */
package com.renrinix.freeflight.core.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.GLSurfaceView;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.arsdk.lynx.ARCodecsComponent;
import com.renrinix.controller.devicecontrollers.ARDrone3DeviceController;
import com.renrinix.controller.devicecontrollers.DeviceController;
import com.renrinix.controller.devicecontrollers.FixedWingDeviceController;
import com.renrinix.controller.stream.UserMetadata;
import com.renrinix.controller.video.decoder.ARStream2MediaCodecVideoDecoder;
import com.renrinix.controller.video.decoder.VideoDecoder;
import com.renrinix.controller.video.openGL.AROpenGLTexture;
import com.renrinix.controller.video.openGL.GLViewYUV;
import com.renrinix.controller.video.renderer.ViewAndDecoderLinker;
import com.renrinix.controller.video.renderer.ViewAndDecoderLinkerFactory;
import com.renrinix.freeflight.core.connection.ConnectionManager;
import com.renrinix.freeflight.core.video.extracter.YUVExtractor;
import com.renrinix.freeflight.core.video.extracter.YUVExtractorFactory;

import java.nio.ByteBuffer;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoStreamingController
{
    private static final String TAG = "debug_stream";

    /**
     * Slot indices into frameComponents, filled in this order by processYUVFrame.
     */
    private static final int Y_COMPONENT = 0;
    private static final int U_COMPONENT = 1;
    private static final int V_COMPONENT = 2;


    public interface VideoStreamingControllerListener
    {
        void onDecoderStateChange(boolean ready);
    }


    public interface OnFrameDecodedListener
    {
        void onFrameDecoded(@NonNull ARCodecsComponent[] frameComponents,
                            long frameTimestamp, boolean metadataAvailable,
                            float qW, float qX, float qY,
                            float qZ, int videoWidth, int videoHeight, UserMetadata userMetadata);
    }


    @NonNull
    private final ConnectionManager mConnectionManager;

    /**
     * Copy-on-write, so notifyListeners iterates a snapshot and a listener can add or remove
     * listeners from inside its callback.
     */
    private final CopyOnWriteArrayList<VideoStreamingControllerListener> mListeners;
    @Nullable
    private ViewAndDecoderLinker mViewAndDecoderLinker;

    @Nullable
    private VideoDecoder mVideoDecoder;
    @Nullable
    private View mVideoView;
    @Nullable
    private YUVExtractor mYUVExtractor;
    /**
     * One three-slot array reused for every frame: the same array goes to the frame listener and
     * to the GL texture, and its slots are overwritten on the next frame.
     */
    private final ARCodecsComponent[] frameComponents;

    @Nullable
    private GLViewYUV mGLViewYUV;

    private OnFrameDecodedListener mOnFrameDecodedListener;

    private boolean mWantYUV = false;
    /**
     * Lets the connection listener run onDroneDisconnected only on a connected-to-disconnected
     * transition, not on every non-connected state.
     */
    private boolean mDroneConnected = false;

    private final AROpenGLTexture mAROpenGltexture;

    /**
     * Set on each connect and cleared after the first restart in videoDecodingStopped, so one
     * connection re-enables streaming at most once after a stop.
     */
    private boolean mWantVideo = false;

    /**
     * Only stored and returned here; nothing in this class reads it to change decoding.
     */
    private boolean mThermal = false;

    public VideoStreamingController(@NonNull ConnectionManager connectionManager)
    {
        super();
        this.mConnectionManager = connectionManager;
        this.mListeners = new CopyOnWriteArrayList<>();
        this.mAROpenGltexture = new AROpenGLTexture();

        this.frameComponents = new ARCodecsComponent[3];
    }


    /**
     * Only registers for connection changes; no decoder exists until the listener reports a
     * connected drone.
     */
    public void start()
    {
        this.mConnectionManager.registerListener(this.mConnectionListener);
    }

    /**
     * Unregisters first so no later connection callback can rebuild the decoder, then tears down
     * as if the drone had disconnected.
     */
    public void stop()
    {
        this.mConnectionManager.unregisterListener(this.mConnectionListener);
        this.onDroneDisconnected();
    }

    /**
     * addIfAbsent keeps one entry per listener, and the caller always gets the current decoder
     * state at once, even if it was already registered.
     */
    public void addListener(@NonNull VideoStreamingControllerListener listener)
    {
        this.mListeners.addIfAbsent(listener);
        listener.onDecoderStateChange(mVideoDecoder != null);
    }

    public void removeListener(@NonNull VideoStreamingControllerListener listener)
    {
        this.mListeners.remove(listener);
    }


    /**
     * Holds a single listener; setting one replaces the previous one.
     */
    public void setOnFrameDecodedListener (@NonNull OnFrameDecodedListener listener) {
        this.mOnFrameDecodedListener = listener;
    }


    /**
     * Clears only when the given instance is the current one, so an old caller cannot remove a
     * newer listener.
     */
    public void removeOnFrameDecodedListener (@NonNull OnFrameDecodedListener listener) {
        if (this.mOnFrameDecodedListener == listener) {
            this.mOnFrameDecodedListener = null;
        }
    }


    /**
     * Registering the current view again does nothing. A different view first unlinks the old one,
     * then linking is tried; if the decoder has no surface texture yet, the link is made later
     * from videoDecodingStarted.
     */
    public void registerView(@NonNull View videoView)
    {
        Log.d(TAG, "registerView() " + videoView);
        if (videoView != this.mVideoView)
        {
            Log.d(TAG, "first unregister view " + mVideoView);
            if (this.mVideoView != null)
            {
                this.unregisterView(this.mVideoView);
            }

            this.mVideoView = videoView;
            Log.d(TAG, "then linkViewAndDecoder " + mVideoView);
            this.linkViewAndDecoder();
        }
    }

    /**
     * Calls with any view other than the current one are ignored.
     */
    public void unregisterView(@NonNull View videoView)
    {
        Log.d(TAG, "unregisterView()");
        if (this.mVideoView == videoView)
        {
            if (this.mViewAndDecoderLinker != null)
            {
                this.mViewAndDecoderLinker.unlink();
                this.mViewAndDecoderLinker = null;
            }

            if (this.mVideoView != null)
            {
                this.mVideoView = null;
            }
        }
    }


    /**
     * With want false the GL view is dropped whatever is passed. An existing ARStream2 decoder is
     * switched between surface output (non-YUV) and buffer output (YUV); createVideoDecoder
     * applies the same choice to new decoders via mGLViewYUV.
     */
    public void setUseGlViewYUV(boolean want, @Nullable GLViewYUV glViewYUV)
    {
        this.mWantYUV = want;
        this.mGLViewYUV = (!want) ? null : glViewYUV;

        if (this.mVideoDecoder instanceof ARStream2MediaCodecVideoDecoder) {
            ARStream2MediaCodecVideoDecoder arStream2MediaCodecVideoDecoder = (ARStream2MediaCodecVideoDecoder) this.mVideoDecoder;
            arStream2MediaCodecVideoDecoder.setUseSurface(!want);
        }
    }


    public boolean isDecoderReady()
    {
        return this.mVideoDecoder != null;
    }



    /**
     * The linker-null check makes repeated calls harmless. If the factory returns null nothing is
     * linked, and a later call retries because the linker is still null.
     */
    private void linkViewAndDecoder()
    {
        Log.d(TAG, "linkViewAndDecoder() mVideoView=" + mVideoView + ", mVideoDecoder=" + mVideoDecoder + ", mViewAndDecoderLinker=" + mViewAndDecoderLinker);
        if ((this.mVideoView != null) && (this.mVideoDecoder != null) &&
            (this.mVideoDecoder.getSurfaceTexture() != null) && (this.mViewAndDecoderLinker == null))
        {
            this.mViewAndDecoderLinker = ViewAndDecoderLinkerFactory.create(this.mVideoView, this.mVideoDecoder);
            if (this.mViewAndDecoderLinker != null)
            {
                this.mViewAndDecoderLinker.link();
            }
        }
    }



    /**
     * A new connection always replaces any existing decoder: the linker is unlinked before destroy
     * so it never holds a destroyed decoder. Listeners are notified and streaming is enabled only
     * when a new decoder was actually created.
     */
    private void onDroneConnected(@NonNull DeviceController deviceController)
    {
        Log.d(TAG, "onDroneConnected()");
        this.mDeviceController = deviceController;

        if (this.mVideoDecoder != null)
        {
            if (this.mViewAndDecoderLinker != null)
            {
                this.mViewAndDecoderLinker.unlink();
                this.mViewAndDecoderLinker = null;
            }
            this.mVideoDecoder.destroy();
        }
        this.mVideoDecoder = this.createVideoDecoder(deviceController);
        if (this.mVideoDecoder != null)
        {
            this.notifyListeners();
            mWantVideo = true;
            this.enableVideoStreaming(deviceController, true);
        }

    }

    /**
     * Listeners are notified only when a decoder existed, so a disconnect without a decoder sends
     * nothing.
     */
    private void onDroneDisconnected()
    {
        Log.d(TAG, "onDroneDisconnected()");
        if (this.mDeviceController != null)
        {
            this.mDeviceController = null;
        }

        if (this.mVideoDecoder != null)
        {
            this.mVideoDecoder.destroy();
            this.mVideoDecoder = null;
            this.notifyListeners();
        }
    }

    private void notifyListeners()
    {
        // Readiness means only that a decoder object exists, not that frames are flowing.
        boolean streamReady = (this.mVideoDecoder != null);
        for (VideoStreamingControllerListener listener : this.mListeners)
        {
            listener.onDecoderStateChange(streamReady);
        }
    }

    /**
     * Returns null for devices whose discovery info does not report ARStream2. If a GL YUV view is
     * already set, the new decoder is put in buffer output so frames reach
     * mOnFrameAvailableListener.
     */
    @Nullable
    private VideoDecoder createVideoDecoder(@NonNull DeviceController deviceController)
    {
        VideoDecoder decoder = null;

        if (this.useARStream2(deviceController)) {
            Log.d(TAG, "VideoStreamingController.ARStream2MediaCodecVideoDecoder instantiated.");

            decoder = new ARStream2MediaCodecVideoDecoder(deviceController, this.mVideoListener, this.mOnFrameAvailableListener  );
            if (this.mGLViewYUV != null) {
                ((ARStream2MediaCodecVideoDecoder) decoder).setUseSurface(false);
            }
        } else {
            Log.d(TAG, "VideoStreamingController.ARStream1 is not supported anymore.");
        }

        return decoder;
    }

    /**
     * Only the two controller types with a streaming switch are handled; any other type is
     * silently left unchanged.
     */
    private void enableVideoStreaming(@NonNull DeviceController deviceController, boolean enable)
    {
        if (deviceController instanceof ARDrone3DeviceController)
        {
            ((ARDrone3DeviceController) deviceController).enableVideoStreaming(enable);
        }
        else if (deviceController instanceof FixedWingDeviceController)
        {
            ((FixedWingDeviceController) deviceController).enableVideoStreaming(enable);
        }
    }

    public void enableThermal(boolean enable)
    {
        Log.i(TAG, "enableThermal " + enable);
        this.mThermal = enable;
    }

    public boolean isThermalEnabled()
    {
        return this.mThermal;
    }

    private boolean useARStream2(@NonNull DeviceController deviceController)
    {
        return deviceController.getDeviceDiscoveryInfo().usesARStream2();
    }


    /**
     * Forward the host's lifecycle to the GL view; both do nothing when no GL view is set.
     */
    public void resumeFollowView(){
        if (this.mGLViewYUV!=null){
            this.mGLViewYUV.onResume();
        }
    }

    public void pauseFollowView(){
        if (this.mGLViewYUV!=null){
            this.mGLViewYUV.onPause();
        }
    }


    /**
     * The extractor is cached and rebuilt whenever the output color format differs from the one it
     * was made for. If the factory returns null the frame is dropped and the next frame tries
     * again. Chroma components get half the luma width, e.g. a 1280-wide frame gives 1280 for Y
     * and 640 for U and V.
     */
    public void processYUVFrame (@Nullable MediaCodecInfo mediaCodecInfo,
                                  @NonNull MediaFormat mediaFormat,
                                  @NonNull MediaCodec.BufferInfo bufferInfo,
                                  @NonNull ByteBuffer buffer,
                                  long frameTimestamp, boolean metadataAvailable,
                                  float qW, float qX, float qY,
                                  float qZ, UserMetadata userMetadata) {

        // recreate the extractor when the decoder output color format changes
        if (this.mYUVExtractor == null
                || mediaFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT) != this.mYUVExtractor.getColorFormat()) {
            this.mYUVExtractor = YUVExtractorFactory.create(mediaCodecInfo, mediaFormat);
        }

        if (this.mYUVExtractor != null) {

            this.mYUVExtractor.extract(bufferInfo, buffer);
            int width = this.mYUVExtractor.getWidth();
            int height = this.mYUVExtractor.getHeight();

            this.frameComponents[Y_COMPONENT] = new ARCodecsComponent(this.mYUVExtractor.getYData(), width);
            this.frameComponents[U_COMPONENT] = new ARCodecsComponent(this.mYUVExtractor.getUData(), width / 2);
            this.frameComponents[V_COMPONENT] = new ARCodecsComponent(this.mYUVExtractor.getVData(), width / 2);

            if (this.mOnFrameDecodedListener != null) {
                this.mOnFrameDecodedListener.onFrameDecoded(this.frameComponents, frameTimestamp, metadataAvailable,
                        qW, qX, qY,
                        qZ, width, height, userMetadata);
            }
            // The single texture object is reused: image and texture sizes are both set to the
            // frame size, the component array is attached and the texture is handed to the view
            // again for each frame.
            if (this.mGLViewYUV != null) {
                AROpenGLTexture.AROpenGLSize ImageSize = this.mAROpenGltexture.getImageSize();
                ImageSize.setWidth(width);
                ImageSize.setHeight(height);
                AROpenGLTexture.AROpenGLSize TextureSize = this.mAROpenGltexture.getTextureSize();
                TextureSize.setWidth(width);
                TextureSize.setHeight(height);
                this.mAROpenGltexture.setComponentArray(frameComponents);
                this.mAROpenGltexture.incrementNumPictureDecoded();
                this.mGLViewYUV.setTexture(this.mAROpenGltexture);
            }
        }
    }

    /**
     * Every connected notification calls onDroneConnected, so a repeated connected state rebuilds
     * the decoder; disconnect handling needs mDroneConnected to have been true.
     */
    @NonNull
    private final ConnectionManager.IListener mConnectionListener = new ConnectionManager.IListener()
    {
        @Override
        public void onStateChange(@NonNull ConnectionManager.ConnectionState connectionState,
                                  @Nullable ARDiscoveryDeviceService droneDeviceService,
                                  @Nullable DeviceController droneDeviceController,
                                  @Nullable ARDiscoveryDeviceService remoteCtrlDeviceService,
                                  @Nullable DeviceController remoteCtrlDeviceController)
        {

            Log.d(TAG, "onStateChange " + connectionState);
            if (connectionState.isDroneConnected())
            {
                mDroneConnected = true;
                onDroneConnected(droneDeviceController);
            }
            else if (mDroneConnected)
            {
                mDroneConnected = false;

                onDroneDisconnected();
            }

        }
    };

    /**
     * Set on connect and cleared on disconnect; videoDecodingStopped needs it to re-enable
     * streaming.
     */
    @Nullable
    private DeviceController mDeviceController;


    @NonNull
    private final VideoDecoder.Listener mVideoListener = new VideoDecoder.Listener()
    {
        // Linking needs the decoder's surface texture, which is checked once decoding starts. The
        // link runs on the GL thread for a GLSurfaceView or on the UI thread otherwise; with no
        // view, linking waits for registerView.
        @Override
        public void videoDecodingStarted()
        {
            Log.d(TAG, "videoDecodingStarted() mVideoView=" + mVideoView);
            Runnable linkDeco = new Runnable()
            {
                @Override
                public void run()
                {
                    linkViewAndDecoder();
                }
            };
            if (VideoStreamingController.this.mVideoView instanceof GLSurfaceView)
            {
                ((GLSurfaceView) VideoStreamingController.this.mVideoView).queueEvent(linkDeco);
            }
            else if (VideoStreamingController.this.mVideoView != null)
            {
                VideoStreamingController.this.mVideoView.post(linkDeco);
            }
        }

        // Dropping the extractor forces a fresh one for the next frame, and the linker is released
        // so the next start can link again. Streaming is re-enabled only while still connected and
        // not yet restarted for this connection.
        @Override
        public void videoDecodingStopped()
        {
            Log.d(TAG, "videoDecodingStopped()");
            if (mYUVExtractor != null)
            {
                mYUVExtractor = null;
            }

            if (mViewAndDecoderLinker != null)
            {
                Log.d(TAG, "unlink linker");
                mViewAndDecoderLinker.unlink();
                mViewAndDecoderLinker = null;
            }

            if (mWantVideo && mDroneConnected && (mDeviceController != null))
            {
                Log.d(TAG, "restart decoding");
                mWantVideo = false;
                VideoStreamingController.this.enableVideoStreaming(mDeviceController, true);
            }
        }
    };


    /**
     * Forwards every frame and its metadata unchanged to processYUVFrame.
     */
    private final ARStream2MediaCodecVideoDecoder.OnFrameAvailableListener mOnFrameAvailableListener = new ARStream2MediaCodecVideoDecoder.OnFrameAvailableListener() {

        @Override
        public void onFrameAvailable(@Nullable MediaCodecInfo mediaCodecInfo,
                                     @NonNull MediaFormat mediaFormat,
                                     @NonNull MediaCodec.BufferInfo info,
                                     @NonNull ByteBuffer frame,
                                     long frameTimestamp,
                                     boolean metadataAvailable,
                                     float qW, float qX, float qY,
                                     float qZ, UserMetadata userMetadata) {
            VideoStreamingController.this.processYUVFrame(mediaCodecInfo,mediaFormat,info, frame, frameTimestamp,
                    metadataAvailable,
                    qW, qX, qY,
                    qZ, userMetadata);
        }
    };
}
