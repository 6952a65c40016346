/*
 * Keeps shared editor settings in one instance created when the class loads and reached through
 * getInstance; the private constructor allows no other. Callers store flags, the GL surface view,
 * the image cache and face descriptors here and read them back elsewhere; no method checks or
 * combines the values, so each getter returns what its setter last stored, or the field default.
 */
package com.dranoto.dsg.sdk;

import android.util.Log;

import com.dranoto.dsg.mams.image.cache.ImageCache;
import com.dranoto.dsg.mmap.api.videoeditor.FaceDescriptor;
import com.dranoto.studio.view.MmsaGLSurfaceView;

import java.util.HashMap;
import java.util.Map;

public class Engine {
	
	private static final Engine instance = new Engine();
	
	private boolean preview;
	
	private MmsaGLSurfaceView mmsaGLSurfaceView;

	private boolean advancedMode = false;
	
	private boolean singleVideoMode = false;
	
	private boolean useAsyncDecoder = false;
	
	private boolean supportFastMotion = true;
	
	private ImageCache imageCache;

	private Map<String, FaceDescriptor> faceDescriptorMap = new HashMap<String, FaceDescriptor>();
	
	private Engine() {}
	
	public boolean isPreview() {
		return preview;
	}

	public static Engine getInstance() {
		return instance;
	}

	public MmsaGLSurfaceView getMmsaGLSurfaceView() {
		return mmsaGLSurfaceView;
	}

	/**
	 * Stores nothing; isPreview only changes through setPreviewEx.
	 */
	@Deprecated
	public void setPreview(boolean preview) {
	}

	public void setPreviewEx(boolean preview) {
		this.preview = preview;
	}

	public void setMmsaGLSurfaceView(MmsaGLSurfaceView surfaceView) {
		this.mmsaGLSurfaceView = surfaceView;
	}

	public boolean isAdvancedMode() {
		return advancedMode;
	}

	public void setAdvancedMode(boolean advancedMode) {
		this.advancedMode = advancedMode;
	}

	public boolean isSingleVideoMode() {
		Log.i(Engine.class.getName(), String.format("::isSingleVideoMode: %s,%b", this, singleVideoMode));
		return singleVideoMode;
	}

	public void setSingleVideoMode(boolean singleVideoMode) {
		// Logs the frame at index 3 of the current thread's stack trace together with the new
		// value.
		Log.i(Engine.class.getName(), String.format("::setSingleVideoMode: %s,%s,%b", this, Thread.currentThread().getStackTrace()[3], singleVideoMode));
		this.singleVideoMode = singleVideoMode;
	}
	
	public ImageCache getImageCache() {
		return imageCache;
	}

	public void setImageCache(ImageCache imageCache) {
		this.imageCache = imageCache;
	}

	public boolean isUseAysnDecoder() {
		return useAsyncDecoder;
	}

	public void setUseAysnDecoder(boolean useAsync) {
		this.useAsyncDecoder = useAsync;
	}

	public boolean isSupportFastMotion() {
		return supportFastMotion;
	}

	public void setSupportFastMotion(boolean supportFastMotion) {
		this.supportFastMotion = supportFastMotion;
	}

	/**
	 * Returns the field itself, so entries added or removed by one caller are seen by all; there
	 * is no setter, so the same map lasts as long as the instance.
	 */
	public Map<String, FaceDescriptor> getFaceDescriptorMap() {
		return faceDescriptorMap;
	}

}
