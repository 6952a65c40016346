/*
 * A FrameLayout that wraps an IMap adapter and fans its camera-move, click and long-click
 * callbacks, plus its own size and touch events, out to listener lists. setIMap routes the adapter
 * callbacks into the notify methods. dispatchTouchEvent reports down and up to single listeners
 * and offers moves to scroll listeners before normal dispatch. Click, long-click and scroll
 * listeners are kept sorted by ascending priority and asked in that order until one returns true.
 * Camera requests reach the adapter only when one is set.
 */
package com.renrinix.freeflight.map;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GLMapLayout extends FrameLayout {

	@NonNull
	private final List<AnimationListener> mAnimationListeners = new ArrayList<>();
	@NonNull
	private final List<CameraChangedListener> mCameraChangedListeners = new ArrayList<>();
	@NonNull
	private final List<OnMapSizeChangedListener> mMapSizeChangedListeners = new ArrayList<>();
	/**
	 * These priority-wrapped lists are re-sorted after each add, so iteration always visits the
	 * lowest priority value first.
	 */
	@NonNull
	private final List<EventPriority<OnMapScrollListener>> mOnMapScrollListeners = new ArrayList<>();
	@NonNull
	private final List<EventPriority<OnMapClickListener>> mOnMapClickListeners = new ArrayList<>();
	@NonNull
	private final List<EventPriority<OnMapLongClickListener>> mOnMapLongClickListeners = new ArrayList<>();
	/**
	 * Touch-up and touch-down each hold a single listener rather than a list; setting another
	 * replaces the previous one.
	 */
	@Nullable
	private OnMapTouchUpListener mOnMapTouchUpListener;
	@Nullable
	private OnMapTouchDownListener mOnMapTouchDownListener;
	/**
	 * Null until setIMap. While null, touch events go straight to the FrameLayout without reaching
	 * any map listener, and the camera methods have no effect.
	 */
	@Nullable
	private IMap mIMap;

	public GLMapLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public GLMapLayout(Context context) {
		this(context, null);
	}

	public GLMapLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Every layout size change reaches all size listeners with the new width and height in
		// pixels.
		notifySizeChangedListeners(w, h);
	}

	/**
	 * Each adapter callback is routed to its notify method. The booleans returned by the click
	 * notify methods are dropped, because the GoogleMap listener methods return void.
	 */
	public void setIMap(@Nullable IMap adapter) {
		mIMap = adapter;
		if (mIMap != null) {
			mIMap.setOnCameraMoveListener(new ICameraChangeListener() {
				@Override
				public void onCameraChanged() {
					notifyCameraChangedListeners();
				}
			});
			mIMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
				@Override
				public void onMapClick(LatLng latLng) {
					notifyOnMapClickListeners(latLng);
				}
			});
			mIMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
				@Override
				public void onMapLongClick(LatLng latLng) {
					notifyOnMapLongClickListeners(latLng);
				}
			});
		}
	}

	/**
	 * Only ACTION_MOVE can be consumed: if a scroll listener returns true, the event does not
	 * reach the child views, so the map does not also pan. Down and up are reported but still
	 * dispatched. getAction() keeps pointer-index bits, so actions such as a second finger going
	 * down match no case and go straight to super.
	 */
	@Override
	public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
		boolean handled = false;
		if (mIMap == null) {
			handled = super.dispatchTouchEvent(event);
		} else {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					notifyOnMapTouchDownListener(event);
					break;
				case MotionEvent.ACTION_UP:
					notifyOnMapTouchUpListener();
					break;
				case MotionEvent.ACTION_MOVE:
					handled = notifyOnMapScrollListeners(event);
					break;
			}
			if (!handled) {
				handled = super.dispatchTouchEvent(event);
			}
		}
		return handled;
	}

	public void moveCamera(@NonNull LatLng position, float zoom, float bearing) {
		if (mIMap == null) {
		}
	}

	/**
	 * false asks the adapter for an immediate jump; animateCameraBounds makes the same call with
	 * true to animate.
	 */
	public void moveCameraBounds(@NonNull LatLngBounds bounds, int padding) {
		if (mIMap != null) {
			mIMap.moveCamera(bounds, padding, false);
		}
	}

	public void moveCameraLocation(LatLng newLatLng) {
	}

	public void moveCameraZoom(float zoom) {
	}

	public void moveCameraZoomIn() {
	}

	public void moveCameraZoomOut() {
	}

	public void moveCameraBearing(float bearing) {
	}

	public void animateCameraBounds(@NonNull LatLngBounds bounds, int padding) {
		if (mIMap != null) {
			mIMap.moveCamera(bounds, padding, true);
		}
	}

	public void animateCameraLocation(@NonNull LatLng newLatLng) {
	}

	public void animateCameraLocationZoom(@NonNull LatLng latLng, float zoom) {
	}

	public void animateCameraZoom(float zoom) {
	}

	public void animateCameraZoomIn() {
	}

	public void animateCameraZoomOut() {
	}

	public void animateCameraBearing(float bearing) {
	}

	/**
	 * The only point-based camera call here that reaches the adapter, always with animation on.
	 */
	public void animateCamera(@NonNull LatLng position, float zoom, float bearing) {
		if (mIMap != null) {
			mIMap.moveCamera(position, zoom, bearing, true);
		}
	}

	/* Event priority part */
	private <T> void sortEvents(@NonNull List<EventPriority<T>> eventList) {
		// Sorts ascending by priority. Collections.sort is stable, so equal priorities keep
		// insertion order. Example: A(5), B(1), C(5) added in that order end up as B, A, C.
		Collections.sort(eventList, new Comparator<EventPriority>() {
			@Override
			public int compare(EventPriority lhs, EventPriority rhs) {
				return lhs.priority - rhs.priority;
			}
		});
	}

	/**
	 * Matches by identity (==), not equals, and returns the wrapper or null. The remove methods
	 * pass that result to List.remove, so removing an unknown listener removes nothing, because
	 * the lists hold no null entries.
	 */
	private <T> EventPriority getEventForListener(@NonNull List<EventPriority<T>> listeners, Object listener) {
		for (EventPriority control : listeners) {
			if (control.listener == listener) {
				return control;
			}
		}
		return null;
	}

	/* Animation listener part */
	public void addAnimationListener(@NonNull AnimationListener listener) {
		// Duplicates are found with equals and ignored, so each listener is called once per event.
		if (!mAnimationListeners.contains(listener)) {
			mAnimationListeners.add(listener);
		}
	}

	public void removeAnimationListener(@NonNull AnimationListener listener) {
		mAnimationListeners.remove(listener);
	}

	public void removeAnimationListeners() {
		mAnimationListeners.clear();
	}

	/**
	 * Nothing in this class fires the animation events; the code driving camera animations calls
	 * these.
	 */
	public void notifyAnimationStartListeners() {
		for (AnimationListener listener : mAnimationListeners) {
			listener.onAnimationStart();
		}
	}

	public void notifyAnimationEndListeners() {
		for (AnimationListener listener : mAnimationListeners) {
			listener.onAnimationEnd();
		}
	}

	public interface AnimationListener {
		void onAnimationStart();

		void onAnimationEnd();
	}

	/* Camera listener part */
	public void addCameraChangedListener(@NonNull CameraChangedListener listener) {
		if (!mCameraChangedListeners.contains(listener)) {
			mCameraChangedListeners.add(listener);
		}
	}

	public void removeCameraChangedListener(@NonNull CameraChangedListener listener) {
		mCameraChangedListeners.remove(listener);
	}

	public void removeCameraChangedListeners() {
		mCameraChangedListeners.clear();
	}

	/**
	 * Reached from the adapter's camera-move callback set in setIMap, and also callable directly.
	 */
	public void notifyCameraChangedListeners() {
		for (CameraChangedListener listener : mCameraChangedListeners) {
			listener.onCameraChanged();
		}
	}

	public interface CameraChangedListener {
		void onCameraChanged();
	}

	/* Size of map changed listener */
	public void addSizeChangedListener(@NonNull OnMapSizeChangedListener listener) {
		// A new listener is called at once with the current size, so it doesn't wait for the next
		// onSizeChanged. Before the first layout, that size is 0 by 0.
		if (!mMapSizeChangedListeners.contains(listener)) {
			mMapSizeChangedListeners.add(listener);
			listener.onSizeChanged(getWidth(), getHeight());
		}
	}

	public void removeSizeChangedListener(@NonNull OnMapSizeChangedListener listener) {
		mMapSizeChangedListeners.remove(listener);
	}

	public void removeSizeChangedListeners() {
		mMapSizeChangedListeners.clear();
	}

	public void notifySizeChangedListeners(int w, int h) {
		for (OnMapSizeChangedListener listener : mMapSizeChangedListeners) {
			listener.onSizeChanged(w, h);
		}
	}

	public interface OnMapSizeChangedListener {
		void onSizeChanged(int w, int h);
	}

	/* Click on map listener */
	public void addOnMapClickListener(@NonNull OnMapClickListener listener, int priority) {
		// Adding a listener that is already registered is ignored, so it keeps its original
		// priority. To change the priority, remove it and add it again.
		if (getEventForListener(mOnMapClickListeners, listener) == null) {
			mOnMapClickListeners.add(new EventPriority<>(listener, priority));
			sortEvents(mOnMapClickListeners);
		}
	}

	public void removeOnMapClickListener(@NonNull OnMapClickListener listener) {
		EventPriority event = getEventForListener(mOnMapClickListeners, listener);
		mOnMapClickListeners.remove(event);
	}

	public void removeOnMapClickListeners() {
		mOnMapClickListeners.clear();
	}

	public boolean notifyOnMapClickListeners(@NonNull LatLng latLng) {
		for (EventPriority<OnMapClickListener> mapClickListener : mOnMapClickListeners) {
			// Stops at the first listener that returns true and reports whether any did. Example:
			// with listeners at priorities 0 and 10, if the 0 listener returns true, the 10
			// listener is never called.
			if (mapClickListener.listener.onMapClick(latLng)) {
				return true;
			}
		}
		return false;
	}

	public interface OnMapClickListener {
		boolean onMapClick(@NonNull LatLng latLng);
	}

	/* Long click on map listener */
	public void addOnMapLongClickListener(@NonNull OnMapLongClickListener listener, int priority) {
		if (getEventForListener(mOnMapLongClickListeners, listener) == null) {
			mOnMapLongClickListeners.add(new EventPriority<>(listener, priority));
			sortEvents(mOnMapLongClickListeners);
		}
	}

	public void removeOnMapLongClickListener(@NonNull OnMapLongClickListener listener) {
		EventPriority event = getEventForListener(mOnMapLongClickListeners, listener);
		mOnMapLongClickListeners.remove(event);
	}

	public void removeOnMapLongClickListeners() {
		mOnMapLongClickListeners.clear();
	}

	public boolean notifyOnMapLongClickListeners(LatLng latLng) {
		for (EventPriority<OnMapLongClickListener> mapLongClickListener : mOnMapLongClickListeners) {
			// Same first-consumer-wins order as clicks; the result goes back to an adapter
			// callback that ignores it.
			if (mapLongClickListener.listener.onMapLongClick(latLng)) {
				return true;
			}
		}
		return false;
	}

	public interface OnMapLongClickListener {
		boolean onMapLongClick(@NonNull LatLng latLng);
	}

	/* Scroll on map listener */
	public void addOnMapScrollListener(@NonNull OnMapScrollListener listener, int priority) {
		if (getEventForListener(mOnMapScrollListeners, listener) == null) {
			mOnMapScrollListeners.add(new EventPriority<>(listener, priority));
			sortEvents(mOnMapScrollListeners);
		}
	}

	public void removeOnMapScrollListener(@NonNull OnMapScrollListener listener) {
		EventPriority event = getEventForListener(mOnMapScrollListeners, listener);
		mOnMapScrollListeners.remove(event);
	}

	public void removeOnMapScrollListeners() {
		mOnMapScrollListeners.clear();
	}

	public boolean notifyOnMapScrollListeners(@NonNull MotionEvent motionEvent) {
		for (EventPriority<OnMapScrollListener> mapScrollListener : mOnMapScrollListeners) {
			// The result decides in dispatchTouchEvent whether the move event still reaches the
			// map view.
			if (mapScrollListener.listener.onMapScroll(motionEvent)) {
				return true;
			}
		}
		return false;
	}

	public interface OnMapScrollListener {
		boolean onMapScroll(@NonNull MotionEvent motionEvent);
	}

	/* Touch up on map listener */
	public void setOnMapTouchUpListener(@NonNull OnMapTouchUpListener onMapTouchUpListener) {
		mOnMapTouchUpListener = onMapTouchUpListener;
	}

	private void notifyOnMapTouchUpListener() {
		if (mOnMapTouchUpListener != null) {
			// Called for ACTION_UP whether or not a scroll listener consumed the preceding moves.
			mOnMapTouchUpListener.onMapTouchUp();
		}
	}

	public interface OnMapTouchUpListener {
		void onMapTouchUp();
	}

	/* Touch down on map listener */
	public void setOnMapTouchDownListener(@NonNull OnMapTouchDownListener onMapTouchDownListener) {
		mOnMapTouchDownListener = onMapTouchDownListener;
	}

	private void notifyOnMapTouchDownListener(@NonNull MotionEvent motionEvent) {
		if (mOnMapTouchDownListener != null) {
			// Receives the raw ACTION_DOWN event before it is dispatched to the child views.
			mOnMapTouchDownListener.onMapTouchDown(motionEvent);
		}
	}

	public interface OnMapTouchDownListener {
		void onMapTouchDown(@NonNull MotionEvent motionEvent);
	}

	/**
	 * Pairs a listener with its priority. The same wrapper type serves the click, long-click and
	 * scroll lists, and sortEvents and getEventForListener read its fields directly.
	 */
	private class EventPriority<T> {
		T listener;
		int priority;

		EventPriority(@NonNull T onMapClickListener, int priority) {
			this.listener = onMapClickListener;
			this.priority = priority;
		}

	}
}
