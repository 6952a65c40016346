// Stand-in for the Google Maps client (play-services-maps, which needs the Google Play services
// app): the map of a MapView, with no tiles. It keeps the camera that moveCamera and animateCamera
// set (an animation takes its time on the main looper, then ends where it goes), then tells the
// camera move and idle listeners and the animation's callback; it keeps the markers, lines and
// polygons added, the map type, the padding and the UI settings; its projection follows the view's
// size. The map-loaded callback is called once the view is laid out; a snapshot is a bitmap of the
// view. The view's touches come here as clicks, long clicks and drags.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's map throws when used off the main thread; this stub makes no such check.
 */
public final class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_HYBRID = 4;

    private static final float MIN_ZOOM = 2.f;
    private static final float MAX_ZOOM = 21.f;
    /** Length of an animation the caller gives no length to. */
    private static final int ANIMATION_MILLIS = 300;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapView mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    final List<Marker> mMarkers = new ArrayList<>();
    final List<Polyline> mPolylines = new ArrayList<>();
    private final List<Polygon> mPolygons = new ArrayList<>();
    private CameraPosition mCamera = new CameraPosition(new LatLng(0., 0.), MIN_ZOOM, 0.f, 0.f);
    private int mMapType = MAP_TYPE_NORMAL;
    private final int[] mPadding = new int[4];
    private boolean mMyLocationEnabled;
    private boolean mBuildingsEnabled = true;
    private boolean mIndoorEnabled = true;
    private boolean mTrafficEnabled;
    private OnMapClickListener mOnMapClickListener;
    private OnMapLongClickListener mOnMapLongClickListener;
    private OnCameraMoveListener mOnCameraMoveListener;
    private OnCameraIdleListener mOnCameraIdleListener;
    private OnMapLoadedCallback mOnMapLoadedCallback;
    /** The end of the camera's move under way, and the callback told when it ends or is cancelled. */
    private Runnable mMoveEnd;
    private CancelableCallback mMoveCallback;

    GoogleMap(MapView view) {
        mView = view;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public Projection getProjection() {
        return new Projection(mCamera, getDensity(), mPadding[0], mPadding[1],
                mView.getWidth() - mPadding[2], mView.getHeight() - mPadding[3]);
    }

    public void moveCamera(CameraUpdate update) {
        changeCamera(update, 0, null);
    }

    public void animateCamera(CameraUpdate update) {
        changeCamera(update, ANIMATION_MILLIS, null);
    }

    /**
     * The library throws IllegalArgumentException for a duration that is not above zero; this stub
     * takes any length.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        changeCamera(update, durationMs, callback);
    }

    /** The camera goes where the update says; the move ends once the main looper has run for its length. */
    private void changeCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        final CameraPosition camera = update.mChange.apply(this);
        final CancelableCallback cancelled = mMoveCallback;
        mHandler.removeCallbacks(mMoveEnd);
        mMoveCallback = callback;
        mCamera = new CameraPosition(camera.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, camera.zoom)), camera.tilt, camera.bearing);
        mView.invalidate();
        mMoveEnd = () -> {
            final CancelableCallback finished = mMoveCallback;
            mMoveEnd = null;
            mMoveCallback = null;
            if (mOnCameraMoveListener != null) {
                mOnCameraMoveListener.onCameraMove();
            }
            if (mOnCameraIdleListener != null) {
                mOnCameraIdleListener.onCameraIdle();
            }
            if (finished != null) {
                finished.onFinish();
            }
        };
        mHandler.postDelayed(mMoveEnd, durationMs);
        if (cancelled != null) {
            cancelled.onCancel();
        }
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options, mMarkers, mView);
    }

    public Polyline addPolyline(PolylineOptions options) {
        final Polyline line = new Polyline(options);
        mPolylines.add(line);
        mView.invalidate();
        return line;
    }

    public Polygon addPolygon(PolygonOptions options) {
        final Polygon polygon = new Polygon(options);
        mPolygons.add(polygon);
        return polygon;
    }

    /** Removes the markers, lines and polygons. */
    public void clear() {
        mMarkers.clear();
        mPolylines.clear();
        mPolygons.clear();
        mView.invalidate();
    }

    public int getMapType() {
        return mMapType;
    }

    public void setMapType(int type) {
        mMapType = type;
        mView.showMapType(type);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPadding[0] = left;
        mPadding[1] = top;
        mPadding[2] = right;
        mPadding[3] = bottom;
        mView.invalidate();
    }

    /**
     * The library throws SecurityException without a location permission; this stub only records
     * the flag.
     */
    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setBuildingsEnabled(boolean enabled) {
        mBuildingsEnabled = enabled;
    }

    public void setIndoorEnabled(boolean enabled) {
        mIndoorEnabled = enabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        mTrafficEnabled = enabled;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mOnMapLongClickListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        mOnCameraMoveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        mOnCameraIdleListener = listener;
    }

    /** The callback is called once, when the view has been laid out with a size; another callback or null replaces it. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        mOnMapLoadedCallback = callback;
        if (callback != null) {
            mView.whenLaidOut(() -> {
                if (mOnMapLoadedCallback == callback) {
                    mOnMapLoadedCallback = null;
                    callback.onMapLoaded();
                }
            });
        }
    }

    /** Hands a bitmap of the map's view (null while it has no size) once the main looper runs. */
    public void snapshot(final SnapshotReadyCallback callback) {
        mHandler.post(() -> {
            Bitmap bitmap = null;
            if (mView.getWidth() > 0 && mView.getHeight() > 0) {
                bitmap = Bitmap.createBitmap(mView.getWidth(), mView.getHeight(), Bitmap.Config.ARGB_8888);
                mView.draw(new Canvas(bitmap));
            }
            callback.onSnapshotReady(bitmap);
        });
    }

    float getDensity() {
        return mView.getResources().getDisplayMetrics().density;
    }

    /** Width and height of the view inside the map's padding. */
    int[] getPaddedSize() {
        return new int[]{mView.getWidth() - mPadding[0] - mPadding[2], mView.getHeight() - mPadding[1] - mPadding[3]};
    }

    void click(float x, float y) {
        if (mOnMapClickListener != null) {
            mOnMapClickListener.onMapClick(getProjection().fromScreenLocation(new Point((int) x, (int) y)));
        }
    }

    void longClick(float x, float y) {
        if (mOnMapLongClickListener != null) {
            mOnMapLongClickListener.onMapLongClick(getProjection().fromScreenLocation(new Point((int) x, (int) y)));
        }
    }

    /** A finger dragged by (dx, dy) pixels takes the map with it, when scroll gestures are on. */
    void drag(float dx, float dy) {
        if (mUiSettings.isScrollGesturesEnabled()) {
            final Projection projection = getProjection();
            final Point center = projection.toScreenLocation(mCamera.target);
            center.offset(Math.round(-dx), Math.round(-dy));
            moveCamera(CameraUpdateFactory.newLatLng(projection.fromScreenLocation(center)));
        }
    }
}
