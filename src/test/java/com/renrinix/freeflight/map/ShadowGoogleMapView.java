package com.renrinix.freeflight.map;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.renrinix.freeflight.map.google.GoogleMapView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The Google map can't be made under Robolectric (no Play services): a screen's map view hands
 * its callback a {@link FlatTestMap} instead, once the main looper runs, as the real one does.
 * A test uses it with {@code @Config(shadows = ShadowGoogleMapView.class,
 * instrumentedPackages = "com.renrinix.freeflight.map.google")}.
 */
@Implements(GoogleMapView.class)
public class ShadowGoogleMapView {

    @Nullable
    private static FlatTestMap sLastMap;

    @Implementation
    protected void getMapAsync(@NonNull final IOnMapReadyCallback callback) {
        sLastMap = null;
        final FlatTestMap map = new FlatTestMap(new LatLng(48.88, 2.36));
        new Handler(Looper.getMainLooper()).post(() -> {
            sLastMap = map;
            callback.onMapReady(map);
        });
    }

    /** The map last handed to a screen's callback; null from the time a map is asked for until it is ready. */
    @Nullable
    public static FlatTestMap lastMap() {
        return sLastMap;
    }
}
