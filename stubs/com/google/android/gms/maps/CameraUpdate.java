// Stand-in for the Google Maps client (play-services-maps, which needs the Google Play services
// app): a camera change that CameraUpdateFactory makes and GoogleMap applies.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Change {
        /** The camera after the change, from the map's camera, size and padding now. */
        CameraPosition apply(GoogleMap map);
    }

    final Change mChange;

    CameraUpdate(Change change) {
        mChange = change;
    }
}
