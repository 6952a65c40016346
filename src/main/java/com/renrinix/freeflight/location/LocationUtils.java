/*
 * Stateless static helpers for location handling. They choose the better of two fixes by age,
 * accuracy and provider, and compare and convert between Location and LatLng with range and
 * sentinel checks. They also read whether system location is switched on and do angle and distance
 * math on points.
 */
package com.renrinix.freeflight.location;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;

import com.google.android.gms.maps.model.LatLng;
import com.renrinix.freeflight.util.DoubleUtils;

public class LocationUtils {
    private static final double LNG_MAX = 180;
    private static final double LNG_MIN = -180;
    private static final double LAT_MIN = -90;
    private static final double LAT_MAX = 90;
    private static final double LOCATION_EPSILON = 1e-7;
    private static final double INVALID_LOCATION = 500;

    @Nullable
    public static Location getBetterLocation(@Nullable Location newLocation, @Nullable Location oldLocation) {
        // A null new fix returns the old one unchanged, which may itself be null; a null old fix
        // makes the new one win.
        if (newLocation != null) {
            if (oldLocation == null) {
                oldLocation = newLocation;
            } else {
                // Check whether the new location fix is newer or older
                long timeDelta = newLocation.getTime() - oldLocation.getTime();
                // Fixes more than two minutes apart are decided by age alone, so a fix three
                // minutes newer wins whatever its accuracy.
                boolean isSignificantlyNewer = timeDelta > DateUtils.MINUTE_IN_MILLIS * 2;
                boolean isSignificantlyOlder = timeDelta < -DateUtils.MINUTE_IN_MILLIS * 2;
                boolean isNewer = timeDelta > 0;

                // If it's been more than two minutes since the current location, use the new location
                if (isSignificantlyNewer) {
                    oldLocation = newLocation;
                    // If the new location is more than two minutes older, keep the current one
                } else if (isSignificantlyOlder) {
                    // skip
                } else {
                    // Check whether the new location fix is more or less accurate
                    int accuracyDelta = (int) (newLocation.getAccuracy() - oldLocation.getAccuracy());
                    boolean isLessAccurate = accuracyDelta > 0;
                    boolean isMoreAccurate = accuracyDelta < 0;
                    boolean isSignificantlyLessAccurate = accuracyDelta > 200;

                    // Check if the old and new location are from the same provider
                    boolean isFromSameProvider = isSameProvider(newLocation.getProvider(),
                            oldLocation.getProvider());

                    // Determine location quality using a combination of timeliness and accuracy
                    if (isMoreAccurate) {
                        oldLocation = newLocation;
                    } else if (isNewer && !isLessAccurate) {
                        oldLocation = newLocation;
                    } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
                        oldLocation = newLocation;
                    }
                }
            }
        }
        return oldLocation;
    }

    /**
     * Null-safe provider comparison in which two null providers count as the same.
     */
    private static boolean isSameProvider(@Nullable String provider1, @Nullable String provider2) {
        boolean result;
        if (provider1 == null) {
            result = provider2 == null;
        } else {
            result = provider1.equals(provider2);
        }
        return result;
    }

    public static boolean isSamePosition(@Nullable LatLng latLng1, @Nullable LatLng latLng2) {
        boolean result;
        // Two nulls are the same position and a single null never matches; otherwise each
        // coordinate must agree within 1e-7 via DoubleUtils.equals.
        if (latLng1 == null || latLng2 == null) {
            result = latLng1 == latLng2;
        } else {
            result = DoubleUtils.equals(latLng1.latitude, latLng2.latitude, LOCATION_EPSILON) &&
                    DoubleUtils.equals(latLng1.longitude, latLng2.longitude, LOCATION_EPSILON);
        }
        return result;
    }

    @Nullable
    public static boolean isValidLocation(@Nullable Location location) {
        // 500 lies outside valid latitude and longitude ranges, so either coordinate equal to it
        // marks the fix as unset.
        return location != null && location.getLatitude() != INVALID_LOCATION && location.getLongitude() != INVALID_LOCATION;
    }

    @Nullable
    public static LatLng locationToLatLng(@Nullable Location location) {
        LatLng latLng = null;
        if (isValidLocation(location)) {
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
        }
        return latLng;
    }

    @Nullable
    public static Location latlngToLocation(@Nullable LatLng latLng) {
        Location location = null;
        if (latLng != null) {
            // The result has an empty provider string and only latitude and longitude set; time,
            // accuracy and other fields keep their Location defaults.
            location = new Location("");
            location.setLatitude(latLng.latitude);
            location.setLongitude(latLng.longitude);
        }
        return location;
    }

    @Nullable
    public static LatLng latLngFromValues(double lat, double lng) {
        // The check is written as a negated conjunction so that NaN, which fails every comparison,
        // also yields null. For example, (91, 0) and (NaN, 10) return null, while (90, 180) is
        // accepted.
        if (!(lat >= LAT_MIN
                && lat <= LAT_MAX
                && lng >= LNG_MIN
                && lng <= LNG_MAX)) {
            return null;
        }

        return new LatLng(lat, lng);
    }

    public static boolean isLocationEnabled(@NonNull Context context) {
        boolean bEnabled = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // If the setting cannot be read, the mode stays off and location is reported as
            // disabled.
            int locationMode = Settings.Secure.LOCATION_MODE_OFF;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            bEnabled = locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            // Before KitKat, location counts as enabled when either the GPS or the network
            // provider is on.
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            bEnabled = (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        }

        return bEnabled;
    }

    public static boolean needLocationForBleScan() {
        boolean res;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            res = true;
        } else {
            res = false;
        }
        return res;
    }

    public static float getAbsRotation(float angle) {
        // Adds 360 only once, so -90 maps to 270, but anything below -360 stays negative;
        // non-negative angles pass through unchanged, even above 360.
        return (angle < 0.0f) ? angle + 360.0f : angle;
    }

    public static float getDeltaAngle(float currentAngle, float targetAngle) {
        // Returns the shortest signed turn from current to target. For current 350 and target 10:
        // delta is -340, then +180 gives -160, % 360 gives -160, +360 gives 200, % 360 gives 200,
        // and -180 gives 20.
        float deltaAngle = targetAngle - currentAngle;
        // Wrap into [-180, 180); the extra +360 keeps the remainder non-negative
        deltaAngle = ((deltaAngle + 180.0f) % 360.0f + 360.0f) % 360.0f - 180.0f;
        return deltaAngle;
    }

    public static double getAngle(Point postion1, Point postion2) {
        // atan2 gives radians in (-π, π], measured from the positive x axis; (0,0) to (0,10) gives
        // π/2.
        return Math.atan2(postion2.y - postion1.y, postion2.x - postion1.x);
    }

    public static double getDistance(Point postion1, Point postion2) {
        // Euclidean distance in the points' integer units; (0,0) to (3,4) gives 5.
        int dx = postion2.x - postion1.x;
        int dy = postion2.y - postion1.y;
        return Math.sqrt(dx * dx + dy * dy);
    }
}
