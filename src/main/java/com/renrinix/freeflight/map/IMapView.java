package com.renrinix.freeflight.map;

import android.os.Bundle;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Allows an implementation independent use of Google Map View, same as {@link com.google.android.gms.maps.MapView}.
 */
public interface IMapView
{
    /**
     * Renames {@link com.google.android.gms.maps.MapView#onCreate(Bundle)}.
     */
    void onCreate( @Nullable Bundle savedInstanceState );

    /**
     * Renames {@link com.google.android.gms.maps.MapView#onResume()}.
     */
    void onResume();

    /**
     * Renames {@link com.google.android.gms.maps.MapView#onPause()}.
     */
    void onPause();

    /**
     * Renames {@link com.google.android.gms.maps.MapView#onDestroy()}.
     */
    void onDestroy();

    /**
     * Renames {@link com.google.android.gms.maps.MapView#onLowMemory()}.
     */
    void onLowMemory();

    /**
     * Renames {@link com.google.android.gms.maps.MapView#onSaveInstanceState(Bundle)}.
     */
    void onSaveInstanceState( @NonNull Bundle outState );

    /**
     * Renames {@link com.google.android.gms.maps.MapView#getMapAsync(OnMapReadyCallback)}.
     */
    void getMapAsync( @NonNull IOnMapReadyCallback callback );

    /**
     * Renames {@link com.google.android.gms.maps.MapView#getView()}.
     */
    @NonNull
    View getView();

    /**
     * Returns the dimension resource of the vertical offset of the map logo.
     */
    @DimenRes
    int getLogoVerticalOffset();
}
