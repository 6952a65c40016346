package com.renrinix.freeflight.map;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.renrinix.freeflight.R;

/**
 * Keeps one fence zone (center, radius, color) and redraws it on the attached map whenever a value
 * actually changes; with no map attached, changes are only stored.
 */
public class Geofence
{
    @ColorInt
    private final int       mDefaultColor;
    @ColorInt
    private final int       mAlertColor;

    @Nullable
    private IMap            mMap;

    @ColorInt
    private int             mColor;
    private double          mLatitude;
    private double          mLongitude;
    private double          mRadius;


    public Geofence( @NonNull Context context )
    {
        mDefaultColor = ContextCompat.getColor( context, R.color.transparent_black );
        mAlertColor = ContextCompat.getColor( context, R.color.map_alert_background );

        // Starts in default mode, so setAlertState(false) before any alert is a no-op and draws
        // nothing.
        mColor = mDefaultColor;
    }

    /**
     *  Set the map manager which supports the Geofence
     * @param map map manager reference
     */
    public void setMap( @NonNull
                        IMap map )
    {
        // Nothing is drawn here; the fence only appears after the next change that calls
        // invalidate().
        mMap = map;
    }

    /**
     *  Set the Geofence radius
     *
     * @param radius geofence radius
     */
    public void setRadius( double radius )
    {
        // Exact double comparison: setting the same radius again skips the redraw.
        if ( mRadius != radius )
        {
            mRadius = radius;
            invalidate();
        }
    }

    /**
     * Switch the Geofence mode between default and alert.
     *
     * @param alert true - 'alert' mode
     *              false - default mode
     */
    public void setAlertState( boolean alert )
    {
        // Picks the target color; a redraw happens only when the mode really flips.
        int alertColor = alert ? mAlertColor
                               : mDefaultColor;

        if ( mColor != alertColor )
        {
            mColor = alertColor;
            invalidate();
        }
    }

    /**
     * Set the Geofence.
     *
     * @param latitude  Geofence center latitude
     * @param longitude Geofence center longitude
     * @param radius    geofence radius
     */
    public void setGeofence( double latitude, double longitude, double radius )
    {
        // Any one of the three values differing triggers a single redraw with all three applied.
        if ( ( mLatitude != latitude ) || ( mLongitude != longitude ) || ( mRadius != radius ) )
        {
            mRadius = radius;
            mLatitude = latitude;
            mLongitude = longitude;
            invalidate();
        }
    }

    /**
     * Reset the current Geofence.
     */
    public void reset()
    {
        // Zeroing the stored values means a later setGeofence with the same non-zero values still
        // counts as a change and redraws.
        mRadius = 0;
        mLatitude = 0;
        mLongitude = 0;
        clear();
    }

    /**
     * Remove the current Geofence from the map.
     */
    public void clear()
    {
        if ( mMap != null )
        {
            // Clears the whole map, not only the fence, so anything else drawn on this map is
            // removed too.
            mMap.clear();
        }
    }

    /**
     * Redraws only when a map is set; the stored values stay in place either way for the next
     * redraw.
     */
    private void invalidate()
    {
        if ( mMap != null )
        {
            // Clears first so the previous fence polygon is not left under the new one.
            clear();
            mMap.addPolygonWithHole( mLatitude, mLongitude, mRadius, mColor );
        }
    }
}
