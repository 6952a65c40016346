package com.renrinix.freeflight.map.google;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.map.IMapView;
import com.renrinix.freeflight.map.IOnMapReadyCallback;

/**
 * IMapView implementation around a Google Maps view: it forwards the life cycle and hands the map,
 * once ready, wrapped in a {@link GoogleMapWrapper}.
 */
public class GoogleMapView implements IMapView {

    @NonNull
    private final MapView mMapView;

    public GoogleMapView(@NonNull MapView mapView) {
        mMapView = mapView;
    }

    /**
     * The wrapped MapView only works if the host forwards every life-cycle call to it, as these
     * methods do.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mMapView.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        mMapView.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void getMapAsync(@NonNull final IOnMapReadyCallback callback) {
        // Each ready call wraps the map in a new GoogleMapWrapper, so two calls give two distinct
        // wrappers of the same map.
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                callback.onMapReady(new GoogleMapWrapper(googleMap));
            }
        });
    }

    @NonNull
    @Override
    public View getView() {
        return mMapView;
    }

    @Override
    public int getLogoVerticalOffset() {
        // This is a dimension resource id, not a size; callers must resolve it to pixels.
        return R.dimen.google_map_logo_vertical_offset;
    }
}
