package com.renrinix.freeflight.map;

import android.support.annotation.NonNull;

/**
 * Delivers the map once it can be used; MapManager configures the map and stores it here.
 */
public interface IOnMapReadyCallback
{
    /**
     * Called when the Map is ready to use.
     *
     * @param map the IMap manager
     */
    void onMapReady( @NonNull IMap map );
}
