// Stand-in for the Google Maps client (play-services-maps, which needs the Google Play services
// app): a marker the map keeps (GoogleMap.addMarker makes it); it moves, turns and is removed, and
// draws its image at its place on the map's view.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.Projection;

import java.util.List;

public final class Marker {

    private final List<Marker> mShownOn;
    private final View mMapView;
    private final Bitmap mBitmap;
    private LatLng mPosition;
    private float mAnchorU;
    private float mAnchorV;
    private float mRotation;

    public Marker(MarkerOptions options, List<Marker> shownOn, View mapView) {
        if (options.mPosition == null) {
            throw new IllegalArgumentException("no position in the marker options");
        }
        mShownOn = shownOn;
        mMapView = mapView;
        mBitmap = options.mIcon != null ? options.mIcon.mBitmap : null;
        mPosition = options.mPosition;
        mAnchorU = options.mAnchorU;
        mAnchorV = options.mAnchorV;
        mRotation = options.mRotation;
        mShownOn.add(this);
        mMapView.invalidate();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
        mMapView.invalidate();
    }

    public void setRotation(float rotation) {
        mRotation = rotation;
        mMapView.invalidate();
    }

    public void setAnchor(float u, float v) {
        mAnchorU = u;
        mAnchorV = v;
        mMapView.invalidate();
    }

    public void remove() {
        mShownOn.remove(this);
        mMapView.invalidate();
    }

    /** Draws the image with its anchor on the marker's point, turned by its rotation. */
    public void draw(Canvas canvas, Projection projection) {
        // Without an icon nothing is drawn, unlike the real map, which shows its default marker.
        if (mBitmap != null) {
            final Point at = projection.toScreenLocation(mPosition);
            canvas.save();
            canvas.rotate(mRotation, at.x, at.y);
            canvas.drawBitmap(mBitmap, at.x - mAnchorU * mBitmap.getWidth(), at.y - mAnchorV * mBitmap.getHeight(), null);
            canvas.restore();
        }
    }
}
