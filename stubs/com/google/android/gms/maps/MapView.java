// Stand-in for the Google Maps client (play-services-maps, which needs the Google Play services
// app): the map's view. It draws no tiles: a plain background of the map type's colour, then the
// lines and markers the map keeps. It hands its GoogleMap to getMapAsync's callbacks once the main
// looper runs, keeps the camera across a saved instance state, and turns the touches a finger makes
// into the map's clicks (a tap), long clicks (a long press) and camera moves (a drag).
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private static final String SAVED_CAMERA = "MapView.camera";

    private final GoogleMap mMap = new GoogleMap(this);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** What waits for the view to be laid out with a size. */
    private final List<Runnable> mAfterLayout = new ArrayList<>();
    private final GestureDetector mGestures;

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
        showMapType(mMap.getMapType());
        final int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mGestures = new GestureDetector(context, new GestureDetector.OnGestureListener() {
            private float mDownX, mDownY;

            @Override
            public boolean onDown(MotionEvent e) {
                mDownX = e.getX();
                mDownY = e.getY();
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            /** A tap: the finger is lifted where it was put down, even when the layouts above kept its moves. */
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (Math.hypot(e.getX() - mDownX, e.getY() - mDownY) <= touchSlop) {
                    mMap.click(e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mMap.longClick(e.getX(), e.getY());
            }

            @Override
            public boolean onScroll(MotionEvent down, MotionEvent e, float distanceX, float distanceY) {
                mMap.drag(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent down, MotionEvent e, float velocityX, float velocityY) {
                return false;
            }
        });
    }

    /** Takes back the camera saved by onSaveInstanceState. */
    public void onCreate(Bundle savedInstanceState) {
        final double[] camera = savedInstanceState != null ? savedInstanceState.getDoubleArray(SAVED_CAMERA) : null;
        if (camera != null) {
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                    new LatLng(camera[0], camera[1]), (float) camera[2], (float) camera[3], (float) camera[4])));
        }
    }

    /**
     * These lifecycle calls do nothing in this stub; the real view must be given each of them to
     * start, stop and free its map.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
        final CameraPosition camera = mMap.getCameraPosition();
        outState.putDoubleArray(SAVED_CAMERA, new double[]{camera.target.latitude, camera.target.longitude,
                camera.zoom, camera.tilt, camera.bearing});
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        mHandler.post(() -> callback.onMapReady(mMap));
    }

    /**
     * Only one-finger gestures reach the map here; a pinch neither zooms nor turns it as in the
     * real view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestures.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getWidth() > 0 && getHeight() > 0) {
            for (Runnable waiting : mAfterLayout) {
                mHandler.post(waiting);
            }
            mAfterLayout.clear();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final Projection projection = mMap.getProjection();
        for (Polyline line : mMap.mPolylines) {
            line.draw(canvas, projection);
        }
        for (Marker marker : mMap.mMarkers) {
            marker.draw(canvas, projection);
        }
    }

    /** Runs on the main looper once the view has been laid out with a size. */
    void whenLaidOut(Runnable runnable) {
        if (isLaidOut() && getWidth() > 0 && getHeight() > 0) {
            mHandler.post(runnable);
        } else {
            mAfterLayout.add(runnable);
        }
    }

    /** The background of each map type: none, roads, satellite, terrain, satellite with roads. */
    void showMapType(int type) {
        final int[] colors = {Color.LTGRAY, Color.rgb(236, 232, 222), Color.rgb(52, 72, 48), Color.rgb(214, 222, 190), Color.rgb(62, 80, 56)};
        setBackgroundColor(type >= 0 && type < colors.length ? colors[type] : Color.LTGRAY);
    }
}
