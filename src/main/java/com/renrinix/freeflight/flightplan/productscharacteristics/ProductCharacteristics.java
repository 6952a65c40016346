/*
 * Reads per-product autonomous flight limits and defaults from one SharedPreferences file handed
 * in at construction. The key constants are package-private so that
 * ProductsDefaultCharacteristicsWriter stores values under the same names these getters read.
 * ProductCharacteristicsFactory picks the file and builds the instance, since the constructor is
 * package-private too. Each getter does a fresh lookup on every call and returns 0 or 0.0f when
 * the key is absent, for example before the writer has run for that product's file.
 */
package com.renrinix.freeflight.flightplan.productscharacteristics;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public class ProductCharacteristics {

    /**
     * Four keys are read with getInt: horizontal speed min and max, default speed and first
     * waypoint speed. All other keys are read with getFloat. The writer must store each key with
     * the matching put method, because Android's SharedPreferences throws ClassCastException when
     * a key holds a value of another type.
     */
    static final String AUTONOMOUS_FLIGHT_HORIZONTAL_SPEED_MIN = "AUTONOMOUS_FLIGHT_HORIZONTAL_SPEED_MIN";
    static final String AUTONOMOUS_FLIGHT_HORIZONTAL_SPEED_MAX = "AUTONOMOUS_FLIGHT_HORIZONTAL_SPEED_MAX";
    static final String AUTONOMOUS_FLIGHT_DEFAULT_SPEED = "AUTONOMOUS_FLIGHT_DEFAULT_SPEED";
    static final String AUTONOMOUS_FLIGHT_DOWNWARDS_SPEED = "AUTONOMOUS_FLIGHT_DOWNWARDS_SPEED";
    static final String AUTONOMOUS_FLIGHT_LANDING_SPEED = "AUTONOMOUS_FLIGHT_LANDING_SPEED";
    static final String AUTONOMOUS_FLIGHT_UPWARDS_SPEED = "AUTONOMOUS_FLIGHT_UPWARDS_SPEED";
    static final String AUTONOMOUS_FLIGHT_FIRST_WP_SPEED = "AUTONOMOUS_FLIGHT_FIRST_WP_SPEED";
    static final String AUTONOMOUS_FLIGHT_TAKE_OFF_TIME = "AUTONOMOUS_FLIGHT_TAKE_OFF_TIME";
    static final String AUTONOMOUS_FLIGHT_TILT_ANGLE_MIN = "AUTONOMOUS_FLIGHT_TILT_ANGLE_MIN";
    static final String AUTONOMOUS_FLIGHT_TILT_ANGLE_DEFAULT = "AUTONOMOUS_FLIGHT_TILT_ANGLE_DEFAULT";
    static final String AUTONOMOUS_FLIGHT_TILT_ANGLE_MAX = "AUTONOMOUS_FLIGHT_TILT_ANGLE_MAX";
    static final String AUTONOMOUS_FLIGHT_TILT_SPEED_MIN = "AUTONOMOUS_FLIGHT_TILT_SPEED_MIN";
    static final String AUTONOMOUS_FLIGHT_TILT_SPEED_DEFAULT = "AUTONOMOUS_FLIGHT_TILT_SPEED_DEFAULT";
    static final String AUTONOMOUS_FLIGHT_TILT_SPEED_MAX = "AUTONOMOUS_FLIGHT_TILT_SPEED_MAX";
    static final String AUTONOMOUS_FLIGHT_ROTATION_SPEED_MIN = "AUTONOMOUS_FLIGHT_ROTATION_SPEED_MIN";
    static final String AUTONOMOUS_FLIGHT_ROTATION_SPEED_DEFAULT = "AUTONOMOUS_FLIGHT_ROTATION_SPEED_DEFAULT";
    static final String AUTONOMOUS_FLIGHT_ROTATION_SPEED_MAX = "AUTONOMOUS_FLIGHT_ROTATION_SPEED_MAX";
    static final String AUTONOMOUS_FLIGHT_ALTITUDE_MIN = "AUTONOMOUS_FLIGHT_ALTITUDE_MIN";
    static final String AUTONOMOUS_FLIGHT_ALTITUDE_DEFAULT = "AUTONOMOUS_FLIGHT_ALTITUDE_DEFAULT";
    static final String AUTONOMOUS_FLIGHT_ALTITUDE_MAX = "AUTONOMOUS_FLIGHT_ALTITUDE_MAX";
    static final String AUTONOMOUS_FLIGHT_WP_ORBIT_RADIUS_MIN = "AUTONOMOUS_FLIGHT_WP_ORBIT_RADIUS_MIN";
    static final String AUTONOMOUS_FLIGHT_WP_ORBIT_RADIUS_DEFAULT = "AUTONOMOUS_FLIGHT_WP_ORBIT_RADIUS_DEFAULT";
    static final String AUTONOMOUS_FLIGHT_WP_ORBIT_RADIUS_MAX = "AUTONOMOUS_FLIGHT_WP_ORBIT_RADIUS_MAX";
    static final String AUTONOMOUS_FLIGHT_RUNWAY_MIN = "AUTONOMOUS_FLIGHT_RUNWAY_MIN";

    /**
     * Backing store for every getter; it is final, so one instance always reads one product's
     * file.
     */
    @NonNull
    private final SharedPreferences mCharacteristicsPreferences;

    /**
     * Package-private: callers outside this package get instances through
     * ProductCharacteristicsFactory.create, which chooses the preferences file by product.
     */
    ProductCharacteristics(@NonNull SharedPreferences characteristicsPreferences) {
        mCharacteristicsPreferences = characteristicsPreferences;
    }

    /**
     * Stored as an int, so reads go through getInt. A zero result can mean either an unset key or
     * a stored zero, since contains is not checked here.
     */
    public int getMinHorizontalSpeed(){
        return mCharacteristicsPreferences.getInt(AUTONOMOUS_FLIGHT_HORIZONTAL_SPEED_MIN, 0);
    }

    public int getMaxHorizontalSpeed(){
        return mCharacteristicsPreferences.getInt(AUTONOMOUS_FLIGHT_HORIZONTAL_SPEED_MAX, 0);
    }

    public int getDefaultSpeed(){
        return mCharacteristicsPreferences.getInt(AUTONOMOUS_FLIGHT_DEFAULT_SPEED, 0);
    }

    /**
     * Float-typed, like every getter below except getFirstWpSpeed. As with the others, a missing
     * key yields 0.0f rather than an error.
     */
    public float getDownwardsSpeed(){
        return mCharacteristicsPreferences.getFloat(AUTONOMOUS_FLIGHT_DOWNWARDS_SPEED, 0.0f);
    }

    public float getLandingSpeed(){
        return mCharacteristicsPreferences.getFloat(AUTONOMOUS_FLIGHT_LANDING_SPEED, 0.0f);
    }

    public float getUpwardsSpeed(){
        return mCharacteristicsPreferences.getFloat(AUTONOMOUS_FLIGHT_UPWARDS_SPEED, 0.0f);
    }

    public int getFirstWpSpeed(){
        return mCharacteristicsPreferences.getInt(AUTONOMOUS_FLIGHT_FIRST_WP_SPEED, 0);
    }

    public float getTakeOffTime(){
        return mCharacteristicsPreferences.getFloat(AUTONOMOUS_FLIGHT_TAKE_OFF_TIME, 0.0f);
    }

    public float getMinTiltAngle(){
        return mCharacteristicsPreferences.getFloat(AUTONOMOUS_FLIGHT_TILT_ANGLE_MIN, 0.0f);
    }

    /**
     * Returns the stored value only. Nothing here checks that it lies between getMinTiltAngle and
     * getMaxTiltAngle, so that ordering depends on what the writer stores, e.g. -96, -13 and 4 for
     * BEBOP_2, CHIMERA and ANAFI4K.
     */
    public float getDefaultTiltAngle(){
        return mCharacteristicsPreferences.getFloat(AUTONOMOUS_FLIGHT_TILT_ANGLE_DEFAULT, 0.0f);
    }

    public float getMaxTiltAngle(){
        return mCharacteristicsPreferences.getFloat(AUTONOMOUS_FLIGHT_TILT_ANGLE_MAX, 0.0f);
    }

    public float getMinTiltSpeed(){
        return mCharacteristicsPreferences.getFloat(AUTONOMOUS_FLIGHT_TILT_SPEED_MIN, 0.0f);
    }

    public float getDefaultTiltSpeed(){
        return mCharacteristicsPreferences.getFloat(AUTONOMOUS_FLIGHT_TILT_SPEED_DEFAULT, 0.0f);
    }

    public float getMaxTiltSpeed(){
        return mCharacteristicsPreferences.getFloat(AUTONOMOUS_FLIGHT_TILT_SPEED_MAX, 0.0f);
    }

    public float getMinRotationSpeed(){
        return mCharacteristicsPreferences.getFloat(AUTONOMOUS_FLIGHT_ROTATION_SPEED_MIN, 0.0f);
    }

    public float getDefaultRotationSpeed(){
        return mCharacteristicsPreferences.getFloat(AUTONOMOUS_FLIGHT_ROTATION_SPEED_DEFAULT, 0.0f);
    }

    public float getMaxRotationSpeed(){
        return mCharacteristicsPreferences.getFloat(AUTONOMOUS_FLIGHT_ROTATION_SPEED_MAX, 0.0f);
    }

    public float getMinAltitude(){
        return mCharacteristicsPreferences.getFloat(AUTONOMOUS_FLIGHT_ALTITUDE_MIN, 0.0f);
    }

    public float getDefaultAltitude(){
        return mCharacteristicsPreferences.getFloat(AUTONOMOUS_FLIGHT_ALTITUDE_DEFAULT, 0.0f);
    }

    public float getMaxAltitude(){
        return mCharacteristicsPreferences.getFloat(AUTONOMOUS_FLIGHT_ALTITUDE_MAX, 0.0f);
    }

    /**
     * For the multirotor products the writer stores 0.0f in all three orbit radius keys, so min,
     * default and max all read as zero there; the fixed-wing table uses 25, 30 and 50.
     */
    public float getMinWpOrbitRadius(){
        return mCharacteristicsPreferences.getFloat(AUTONOMOUS_FLIGHT_WP_ORBIT_RADIUS_MIN, 0.0f);
    }

    public float getDefaultWpOrbitRadius(){
        return mCharacteristicsPreferences.getFloat(AUTONOMOUS_FLIGHT_WP_ORBIT_RADIUS_DEFAULT, 0.0f);
    }

    public float getMaxWpOrbitRadius(){
        return mCharacteristicsPreferences.getFloat(AUTONOMOUS_FLIGHT_WP_ORBIT_RADIUS_MAX, 0.0f);
    }

    /**
     * Only the fixed-wing table gives this a non-zero value, 200; the multirotor files store 0.0f.
     */
    public float getMinRunWay(){
        return mCharacteristicsPreferences.getFloat(AUTONOMOUS_FLIGHT_RUNWAY_MIN, 0.0f);
    }
}
