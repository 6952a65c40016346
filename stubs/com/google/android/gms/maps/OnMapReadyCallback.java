// Stand-in for the Google Maps client (play-services-maps, which needs the Google Play services
// app): told the map once the map view has it ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
