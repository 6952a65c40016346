/*
 * Shows a live video stream that arrives from a bound DeviceController service. The service is
 * bound in onCreateView; once it connects, the fragment registers as the video listener and each
 * frame comes in through onReceiveFrame. The codec type, set with setupVideo or restored from
 * saved state, chooses the pipeline. Either a software ARDecoder draws into an OpenGL view, or,
 * for H.264 on Jelly Bean and later, a hardware MediaCodec renders into a SurfaceView whose
 * surface callbacks create and release the codec. readyLock serializes frame handling against
 * reset, surface destruction and view teardown, which replace or close the decoders.
 */
package com.renrinix.freeflight3.ARViewControllers;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renrinix.arsdk.arcodecs.ARCODECS_TYPE_ENUM;
import com.renrinix.arsdk.arcodecs.ARCodecsDecodedFrame;
import com.renrinix.arsdk.argraphics.ARFragment;
import com.renrinix.arsdk.arsal.ARSALPrint;
import com.renrinix.controller.devicecontrollers.DeviceController;
import com.renrinix.freeflight3.devicecontrollers.DeviceControllerVideoStreamListener;
import com.renrinix.freeflight3.video.ARDecoder;
import com.renrinix.freeflight3.video.ARFrame;
import com.renrinix.controller.video.openGL.AROpenGLTexture;
import com.renrinix.freeflight3.video.openGL.GLRenderer;
import com.renrinix.freeflight3.video.openGL.GLView;
import com.renrinix.freeflight3.video.openGL.GLViewRGB;
import com.renrinix.controller.video.openGL.GLViewYUV;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@SuppressLint("ValidFragment")
public class ARVideoViewController extends ARFragment implements DeviceControllerVideoStreamListener, SurfaceHolder.Callback
{
   private static final String TAG = ARVideoViewController.class.getSimpleName();

   /**
    * Timeout for MediaCodec.dequeueInputBuffer, in microseconds: 33 ms per frame.
    */
   private static final int VIDEO_DEQUEUE_TIMEOUT = 33000;
   private static final String VIDEO_MIME_TYPE = "video/avc";

   /**
    * Format size passed to MediaFormat.createVideoFormat when the hardware decoder is configured.
    */
   private static final int VIDEO_WIDTH = 640;
   private static final int VIDEO_HEIGHT = 368;

   /**
    * True only between surfaceCreated and surfaceDestroyed; MediaCodec is fed only while it is
    * true.
    */
   private boolean isTextureAvailable = false;
   /**
    * While true, the hardware path skips frames until an I-frame arrives; it is set when the
    * surface is created and whenever no input buffer could be obtained.
    */
   private boolean waitForIFrame = true;
   private boolean serviceBound = false;

   private Intent deviceControllerIntent;
   private ARDecoder arDecoder;
   private AROpenGLTexture texture;
   /**
    * Held while a frame is processed and while decoders, codec or texture are replaced or closed,
    * so teardown does not release them in the middle of a frame.
    */
   private Lock readyLock;


   private ViewGroup view;
   private SurfaceView sfView;
   private GLView glView;

   private MediaCodec mediaCodec;
   /**
    * Codec input buffers, indexed by the value that dequeueInputBuffer returns.
    */
   private ByteBuffer[] buffers;

   private ARCODECS_TYPE_ENUM codecsType;

   private DeviceController deviceController;

   /**
    * Bundle keys written in onSaveInstanceState and read back in onCreateView.
    */
   private static final String ARVIDEOCONTROLLER_CODECS_TYPE = "ARVideoViewController.codecsType";
   private static final String ARVIDEOCONTROLLER_INTENT_CLASS = "ARVideoViewController.intentClass";
   private Class<?> intentCls;

   public ARVideoViewController()
   {
      this.init(null);
   }

   public ARVideoViewController(Class<?> gsaDeviceControllerBridgeServiceCls)
   {
      this.init(gsaDeviceControllerBridgeServiceCls);
   }

   /**
    * Saves the codec type as its integer value, plus the service class, so a recreated fragment
    * can rebuild the same pipeline and binding.
    */
   @Override
   public void onSaveInstanceState(Bundle outState)
   {
      super.onSaveInstanceState(outState);
      outState.putInt(ARVIDEOCONTROLLER_CODECS_TYPE, codecsType.getValue());
      outState.putSerializable(ARVIDEOCONTROLLER_INTENT_CLASS, intentCls);
   }

   /**
    * Setup needs this.view, so it runs only once the view exists; codecsType must already come
    * from setupVideo or from the restored bundle.
    */
   @Override
   public void onViewCreated(View view, Bundle savedInstanceState)
   {
      super.onViewCreated(view, savedInstanceState);

      this.applySetupVideo();
   }

   /**
    * Shared by both constructors; creates the texture and lock that every later step relies on.
    */
   private void init(Class<?> gsaDeviceControllerBridgeServiceCls)
   {
      this.isTextureAvailable = false;

      this.view = null;
      this.sfView = null;
      this.glView = null;
      this.codecsType = null;

      texture = new AROpenGLTexture();
      readyLock = new ReentrantLock();

      this.intentCls = gsaDeviceControllerBridgeServiceCls;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      // Inner frame that applySetupVideo fills with the video view and reset empties again.
      this.view = new FrameLayout(this.getActivity().getApplicationContext());
      this.view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

      // Black outer frame returned as the fragment's root, so any area around the video shows
      // black.
      FrameLayout parentView = new FrameLayout(this.getActivity().getApplicationContext());
      parentView.setBackgroundColor(Color.BLACK);
      parentView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
      parentView.addView(this.view);

      if (savedInstanceState != null)
      {
         this.codecsType = ARCODECS_TYPE_ENUM.getFromValue(savedInstanceState.getInt(ARVIDEOCONTROLLER_CODECS_TYPE));
         // A class passed to the constructor takes precedence over the saved one.
         if(intentCls == null)
         {
            intentCls = (Class<?>)savedInstanceState.getSerializable(ARVIDEOCONTROLLER_INTENT_CLASS);
         }
      }

      deviceControllerIntent = new Intent(getActivity(), intentCls);
      // Frames start arriving only after onServiceConnected registers this fragment as the
      // listener.
      this.getActivity().bindService(deviceControllerIntent, deviceControllerConnection, Context.BIND_AUTO_CREATE);

      return parentView;
   }

   @Override
   public void onResume()
   {
      super.onResume();
      // Only a GL view with a renderer receives lifecycle calls; the SurfaceView path is driven by
      // its surface callbacks.
      if ((this.glView != null) && (this.glView.getRenderer() != null))
      {
         this.glView.onResume();
      }
   }

   @Override
   public void onPause()
   {
      if ((this.glView != null) && (this.glView.getRenderer() != null))
      {
         this.glView.onPause();
      }

      // Detaches the listener only when the activity is finishing; an ordinary pause keeps frames
      // flowing.
      if (this.getActivity().isFinishing() && (this.deviceController != null))
      {
         this.deviceController.setVideoListener(null);
      }

      super.onPause();
   }

   @Override
   public void onDestroyView()
   {
      // Synchronized with the connection callbacks, so deviceController cannot change between the
      // null check and the detach.
      synchronized (deviceControllerConnection)
      {
         if (this.deviceController != null)
         {
            this.deviceController.setVideoListener(null);
         }
         // Errors from unbinding are printed and ignored, so teardown still completes.
         try
         {
            if(this.getActivity() != null)
            {
               this.getActivity().unbindService(deviceControllerConnection);
            }
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
      }

      // Closed under the lock so that a frame already being decoded finishes first.
      this.readyLock.lock();
      if (this.arDecoder != null)
      {
         this.arDecoder.close();
         this.arDecoder = null;
      }
      this.readyLock.unlock();

      this.glView = null;
      super.onDestroyView();
   }

   private void applySetupVideo()
   {
      // Tears down any previous pipeline first, so calling setupVideo again with another type
      // replaces it.
      this.reset();

      switch (this.codecsType)
      {
         case ARCODECS_TYPE_VIDEO_H264_FFMPEG:
            // Before Jelly Bean, H.264 is decoded in software and drawn as YUV; from Jelly Bean
            // on, only a SurfaceView is added here, and MediaCodec is set up in surfaceCreated
            // once its surface exists.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            {
               this.arDecoder = new ARDecoder(this.codecsType);
               this.glView = new GLViewYUV(this.getActivity().getApplicationContext());
               this.glView.setTextureScaleMode(GLRenderer.SCALE_MODE_ENUM.SCALE_MODE_ASPECT_FILL);
               this.view.addView(this.glView);
            }
            else
            {
               this.sfView = new SurfaceView(this.getActivity().getApplicationContext());
               this.sfView.getHolder().addCallback(this);
               this.view.addView(this.sfView);
            }
            break;

         // MJPEG uses the software decoder with an RGB GL view at every API level.
         case ARCODECS_TYPE_VIDEO_MJPEG_LIBJPEGTURBO:
            this.arDecoder = new ARDecoder(this.codecsType);
            this.glView = new GLViewRGB(this.getActivity().getApplicationContext());
            this.glView.setTextureScaleMode(GLRenderer.SCALE_MODE_ENUM.SCALE_MODE_ASPECT_FILL);
            this.view.addView(this.glView);
            break;

         // Other types set up no decoder and no codec, so onReceiveFrame does nothing with
         // incoming frames.
         default:
            ARSALPrint.e(TAG, "unknown codec " + this.codecsType);
            break;
      }
   }

   /**
    * Creates, configures and starts a hardware decoder that renders onto the SurfaceView's
    * surface; it needs that surface, which is why surfaceCreated calls it.
    */
   @SuppressLint("NewApi")
   private void configureMediaCodec(String mimeType)
   {
      try
      {
         this.mediaCodec = MediaCodec.createDecoderByType(mimeType);
         MediaFormat format = MediaFormat.createVideoFormat(mimeType, VIDEO_WIDTH, VIDEO_HEIGHT);
         this.mediaCodec.configure(format, this.sfView.getHolder().getSurface(), null, 0);
         this.mediaCodec.start();
         this.buffers = this.mediaCodec.getInputBuffers();
      }
      catch (Throwable t)
      {
         // Checked exceptions from codec creation are rethrown unchanged, without being declared
         // or wrapped.
         throw sneakyThrow(t);
      }
   }

   /**
    * If the view does not exist yet, only the type is stored and onViewCreated applies it later.
    */
   public void setupVideo(ARCODECS_TYPE_ENUM codecsType)
   {
      this.codecsType = codecsType;
      if (this.view != null)
      {
         this.applySetupVideo();
      }
   }

   /**
    * Under the lock: removes both video views, closes the software decoder, releases MediaCodec
    * and starts a new texture, so no old frame size or pixels carry over.
    */
   @SuppressLint("NewApi")
   public void reset()
   {
      this.readyLock.lock();

      this.view.removeView(this.glView);
      this.view.removeView(this.sfView);

      this.sfView = null;
      this.glView = null;

      if (this.arDecoder != null)
      {
         this.arDecoder.close();
         this.arDecoder = null;
      }

      if ((this.mediaCodec != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN))
      {
         this.mediaCodec.stop();
         this.mediaCodec.release();
         this.mediaCodec = null;
      }

      this.texture = new AROpenGLTexture();

      this.readyLock.unlock();

   }

   /**
    * Both flips act on the GL view, which exists only on the software-decoder paths.
    */
   public void flipHorizontal()
   {
      this.glView.flipHorizontal();
   }

   public void flipVertival()
   {
      this.glView.flipVertival();
   }

   /**
    * A frame goes to the software decoder if one exists, and to MediaCodec if one exists and its
    * surface is available.
    */
   @Override
   @SuppressLint("NewApi")
   public void onReceiveFrame(ARFrame frame)
   {
      this.readyLock.lock();
      try
      {

      if (this.arDecoder != null)
      {
         ARCodecsDecodedFrame decodedFrame = this.arDecoder.decodeFrame(frame);

         if ((decodedFrame != null) && (decodedFrame.getComponentArray() != null))
         {
            // Image size and texture size are both set to the decoded frame size; the pixel array
            // and the incremented picture count then reach the GL view through setTexture.
            this.texture.getImageSize().setHeight(decodedFrame.getHeight());
            this.texture.getImageSize().setWidth(decodedFrame.getWidth());

            this.texture.getTextureSize().setHeight(decodedFrame.getHeight());
            this.texture.getTextureSize().setWidth(decodedFrame.getWidth());
            this.texture.setComponentArray(decodedFrame.getComponentArray());
            this.texture.incrementNumPictureDecoded();

            if (this.glView != null)
            {
               this.glView.setTexture(this.texture);
            }
         }

      }

      if ((this.mediaCodec != null) && this.isTextureAvailable)
      {
         // Example: after surfaceCreated a P-frame is skipped; the next I-frame is queued and
         // clears the flag; later P-frames are queued until an input buffer cannot be obtained,
         // which sets the flag again until the next I-frame.
         if ((this.waitForIFrame == false) || frame.isIFrame())
         {
            this.waitForIFrame = false;
            int index = -1;
            try
            {
               // A negative index means no buffer became free within 33 ms.
               index = this.mediaCodec.dequeueInputBuffer(VIDEO_DEQUEUE_TIMEOUT);
            }
            catch (IllegalStateException e)
            {
               Log.e(TAG, "Error while dequeue input buffer");
            }

            if (index >= 0)
            {
               ByteBuffer b = this.buffers[index];
               b.clear();
               b.put(frame.getByteData(), 0, frame.getDataSize());

               int flag = 0;
               if (frame.isIFrame())
               {
                  // I-frames are marked as both sync and codec-config buffers; the presentation
                  // time is 0 for every buffer.
                  flag |= MediaCodec.BUFFER_FLAG_SYNC_FRAME | MediaCodec.BUFFER_FLAG_CODEC_CONFIG;
               }

               try
               {
                  this.mediaCodec.queueInputBuffer(index, 0, frame.getDataSize(), 0, flag);
               }
               catch (IllegalStateException e)
               {
                  Log.e(TAG, "Error while queue input buffer");
               }
            }
            else
            {
               // This frame is dropped; because later frames depend on it, feeding resumes only at
               // the next I-frame.
               this.waitForIFrame = true;
            }
         }

         // Drains every output buffer that is already ready, without waiting, and renders each one
         // to the surface, even when this input frame was skipped; any negative index ends the
         // loop.
         MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
         int outIndex;
         try
         {
            outIndex = this.mediaCodec.dequeueOutputBuffer(info, 0);
            while (outIndex >= 0)
            {
               this.mediaCodec.releaseOutputBuffer(outIndex, true);
               outIndex = this.mediaCodec.dequeueOutputBuffer(info, 0);
            }
         }
         catch (IllegalStateException e)
         {
            Log.e(TAG, "Error while dequeue input buffer (outIndex)");
         }
      }

      }
      finally
      {
         this.readyLock.unlock();
      }
   }

   /**
    * waitForIFrame is reset so the new codec starts on an I-frame; isTextureAvailable is set only
    * after the codec has been configured.
    */
   public void surfaceCreated(SurfaceHolder holder)
   {
      this.configureMediaCodec(VIDEO_MIME_TYPE);
      this.waitForIFrame = true;
      this.isTextureAvailable = true;
   }

   /**
    * Left empty: size changes do not reconfigure the codec.
    */
   public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
   {

   }

   /**
    * The lock lets any frame in progress finish before the codec is stopped; clearing
    * isTextureAvailable stops further feeding.
    */
   @SuppressLint("NewApi")
   public void surfaceDestroyed(SurfaceHolder holder)
   {
      this.readyLock.lock();
      this.isTextureAvailable = false;
      if ((this.mediaCodec != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN))
      {
         this.mediaCodec.stop();
         this.mediaCodec.release();
         this.mediaCodec = null;
      }
      this.readyLock.unlock();
   }

   /**
    * The callbacks synchronize on this object, as onDestroyView does, so registration and teardown
    * do not interleave.
    */
   private final ServiceConnection deviceControllerConnection = new ServiceConnection()
   {
      @Override
      public void onServiceConnected(ComponentName name, IBinder service)
      {
         synchronized (deviceControllerConnection)
         {
            // Registering this fragment as the video listener starts delivery to onReceiveFrame.
            deviceController = ((DeviceController.LocalBinder) service).getService();
            deviceController.setVideoListener(ARVideoViewController.this);
            serviceBound = true;
         }
      }

      @Override
      public void onServiceDisconnected(ComponentName name)
      {
         synchronized (deviceControllerConnection)
         {
            deviceController = null;
            serviceBound = false;
         }
      }
   };

   /** Rethrows any throwable, checked or not, without wrapping it. */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
   {
      // The cast to T is unchecked and erased at runtime, so the original throwable propagates as
      // is.
      throw (T) thrown;
   }

}
