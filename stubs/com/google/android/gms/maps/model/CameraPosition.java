// Stand-in for the Google Maps client (play-services-maps, which needs the Google Play services
// app): where the map's camera looks, at what zoom, tilt and bearing.
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;
    public final float tilt;
    /** Degrees clockwise from north, in [0, 360). */
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        if (target == null) {
            throw new NullPointerException("null camera target");
        }
        if (tilt < 0.f || tilt > 90.f) {
            throw new IllegalArgumentException("Tilt needs to be between 0 and 90 inclusive: " + tilt);
        }
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = (bearing % 360.f + 360.f) % 360.f;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Builds a position looking straight down. */
    public static final class Builder {

        private LatLng mTarget;
        private float mZoom;
        private float mBearing;

        public Builder target(LatLng target) {
            mTarget = target;
            return this;
        }

        public Builder zoom(float zoom) {
            mZoom = zoom;
            return this;
        }

        public Builder bearing(float bearing) {
            mBearing = bearing;
            return this;
        }

        /**
         * This builder has no tilt setter, unlike the real one, so tilt is always 0.
         */
        public CameraPosition build() {
            return new CameraPosition(mTarget, mZoom, 0.f, mBearing);
        }
    }
}
