// Stand-in for the Google Maps client (play-services-maps, which needs the Google Play services
// app): a line the map keeps (GoogleMap.addPolyline makes it) and draws between its points' places
// on the map's view.
package com.google.android.gms.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.gms.maps.Projection;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<LatLng> mPoints;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Polyline(PolylineOptions options) {
        mPoints = new ArrayList<>(options.mPoints);
        mPaint.setColor(options.mColor);
        mPaint.setStrokeWidth(options.mWidth);
    }

    public void draw(Canvas canvas, Projection projection) {
        // Straight segments even when geodesic; the real map curves those.
        for (int i = 1; i < mPoints.size(); i++) {
            final Point from = projection.toScreenLocation(mPoints.get(i - 1));
            final Point to = projection.toScreenLocation(mPoints.get(i));
            canvas.drawLine(from.x, from.y, to.x, to.y, mPaint);
        }
    }
}
