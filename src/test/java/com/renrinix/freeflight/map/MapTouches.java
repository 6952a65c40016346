package com.renrinix.freeflight.map;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import java.time.Duration;

/**
 * A finger on a screen's map, as the user puts it: touches are dispatched to the window at the
 * map view's place, and go down to the map through the views above it.
 */
public final class MapTouches {

    /**
     * Only static helpers; never instantiated.
     */
    private MapTouches() {
    }

    /** The map view a screen put in a layout. */
    public static MapView mapViewIn(ViewGroup layout) {
        // Only the layout's direct children are searched, and the first map view found is
        // returned.
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof MapView) {
                return (MapView) layout.getChildAt(i);
            }
        }
        // A layout without a map view fails the test instead of returning null.
        throw new AssertionError("no map view in " + layout);
    }

    /** The map of a map view, once the main looper has run. */
    public static GoogleMap mapOf(MapView view) {
        final GoogleMap[] map = new GoogleMap[1];
        view.getMapAsync(googleMap -> map[0] = googleMap);
        // The map is handed over on the main looper; without idling it here, null would be
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** The point the map shows at a place of its view, now. */
    public static LatLng at(MapView view, int x, int y) {
        return mapOf(view).getProjection().fromScreenLocation(new Point(x, y));
    }

    public static void tap(View view, int x, int y) {
        final long down = SystemClock.uptimeMillis();
        touch(view, down, down, MotionEvent.ACTION_DOWN, x, y);
        // The up follows the down by 50 ms, well short of the long-press timeout, so it reads as a
        // tap.
        touch(view, down, down + 50, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void longPress(View view, int x, int y) {
        final long down = SystemClock.uptimeMillis();
        touch(view, down, down, MotionEvent.ACTION_DOWN, x, y);
        // Runs the looper 200 ms past the long-press timeout so the long press fires while the
        // finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        // The up takes the clock as moved by idleFor, so it comes after the long-press timeout.
        touch(view, down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger put down at one place of the view and lifted at another, in ten moves. */
    public static void drag(View view, int x, int y, int toX, int toY) {
        final long down = SystemClock.uptimeMillis();
        touch(view, down, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            // Integer steps: from x 0 to 100 the moves land on 10, 20, ... 100, the last one
            // exactly on the target, 20 ms apart.
            touch(view, down, down + 20 * i, MotionEvent.ACTION_MOVE, x + (toX - x) * i / 10, y + (toY - y) * i / 10);
        }
        // The up comes 20 ms after the last move, at 200 ms.
        touch(view, down, down + 220, MotionEvent.ACTION_UP, toX, toY);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, long downTime, long time, int action, int x, int y) {
        final int[] place = new int[2];
        view.getLocationInWindow(place);
        // The event goes to the root view, so the view-relative place is shifted by the view's
        // place in the window.
        final MotionEvent event = MotionEvent.obtain(downTime, time, action, place[0] + x, place[1] + y, 0);
        view.getRootView().dispatchTouchEvent(event);
        // Recycled right after dispatch, so no handler may keep the event.
        event.recycle();
    }
}
