/*
 * Seeds the per-product characteristics files that ProductCharacteristics reads. writeIfNeeded
 * runs one table of constants for each of five products. writeBebopIfNeeded covers ARDRONE,
 * BEBOP_2, CHIMERA and ANAFI4K and varies a few values for ARDRONE; writeFixedWingIfNeeded covers
 * EVINRUDE. Each table method opens the private file named DRONE_CHARACTERISTICS_KEY plus the
 * product's toString(), stages changes through one Editor using the two compare-and-put helpers,
 * and commits them with a single apply. Because the helpers overwrite any stored value that
 * differs, every run brings each file back to these constants.
 */
package com.renrinix.freeflight.flightplan.productscharacteristics;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.MainApplication;

public class ProductsDefaultCharacteristicsWriter {

    /**
     * Prefix of every characteristics file name. ProductCharacteristicsFactory builds the same
     * names, so changing it here changes where both sides look.
     */
    public static final String DRONE_CHARACTERISTICS_KEY = "DRONE_CHARACTERISTICS_KEY";

    /**
     * Requires MainApplication.getAppContext() to be available, since each table method fetches
     * its preferences from it. Any product listed here should also be a case in
     * ProductCharacteristicsFactory.create, or readers of that product get the ARDRONE file.
     */
    public static void writeIfNeeded() {
        writeBebopIfNeeded(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_ARDRONE);
        writeBebopIfNeeded(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_BEBOP_2);
        writeBebopIfNeeded(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_CHIMERA);
        writeBebopIfNeeded(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_ANAFI4K);

        writeFixedWingIfNeeded(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_EVINRUDE);
    }

    /**
     * Write into shared preferences the product characteristics
     *
     * @param droneProduct product for which to write the characteristics
     */
    private static void writeBebopIfNeeded(@NonNull ARDISCOVERY_PRODUCT_ENUM droneProduct) {
        // Same naming scheme as the factory: prefix plus product.toString(), giving a separate
        // file per product.
        String droneCharacteristicsKey = DRONE_CHARACTERISTICS_KEY + droneProduct.toString();
        SharedPreferences droneCharacteristicsPreferences = MainApplication.getAppContext()
                .getSharedPreferences(droneCharacteristicsKey, Context.MODE_PRIVATE);

        // One editor collects every staged change, so the changes become visible together when
        // apply runs at the end.
        SharedPreferences.Editor editor = droneCharacteristicsPreferences.edit();
        // Int-typed keys here and in the fixed-wing table must match the getInt getters of
        // ProductCharacteristics; storing one as a float would make its getter throw
        // ClassCastException.
        writeIntCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_HORIZONTAL_SPEED_MIN, 1);
        writeIntCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_HORIZONTAL_SPEED_MAX, 10);
        writeIntCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_DEFAULT_SPEED, 5);
        // ARDRONE differs from the other three products in this table only in downwards speed and
        // the three tilt angle bounds. For example, ARDRONE gets 2.5, -83, 0 and 17 where BEBOP_2
        // gets 2.0, -96, -13 and 4.
        writeFloatCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_DOWNWARDS_SPEED, droneProduct == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_ARDRONE ? 2.5f : 2.0f);
        writeFloatCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_LANDING_SPEED, 1.1f);
        writeFloatCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_UPWARDS_SPEED, 2.5f);
        writeIntCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_FIRST_WP_SPEED, 6);
        writeFloatCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_TAKE_OFF_TIME, 3.0f);
        writeFloatCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_TILT_ANGLE_MIN, droneProduct == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_ARDRONE ? -83.0f : -96.0f);
        writeFloatCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_TILT_ANGLE_DEFAULT, droneProduct == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_ARDRONE ? 0.0f : -13.0f);
        writeFloatCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_TILT_ANGLE_MAX, droneProduct == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_ARDRONE ? 17.0f : 4.0f);
        writeFloatCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_TILT_SPEED_MIN, 0.1f);
        writeFloatCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_TILT_SPEED_DEFAULT, 30.0f);
        writeFloatCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_TILT_SPEED_MAX, 180.0f);
        writeFloatCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_ROTATION_SPEED_MIN, 1.0f);
        writeFloatCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_ROTATION_SPEED_DEFAULT, 30.0f);
        writeFloatCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_ROTATION_SPEED_MAX, 180.0f);
        writeFloatCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_ALTITUDE_MIN, 0.4f);
        writeFloatCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_ALTITUDE_DEFAULT, 3.0f);
        writeFloatCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_ALTITUDE_MAX, 150.0f);
        // Orbit radius and runway keys are still written as 0.0f for these products, so their
        // getters return a stored zero rather than relying on the missing-key default.
        writeFloatCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_WP_ORBIT_RADIUS_MIN, 0.0f);
        writeFloatCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_WP_ORBIT_RADIUS_DEFAULT, 0.0f);
        writeFloatCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_WP_ORBIT_RADIUS_MAX, 0.0f);
        writeFloatCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_RUNWAY_MIN, 0.0f);
        // apply commits the staged puts to the in-memory preferences at once and writes them to
        // disk asynchronously. Without it, none of the puts above would take effect.
        editor.apply();
    }

    /**
     * Write into shared preferences the product characteristics
     *
     * @param droneProduct product for which to write the characteristics
     */
    private static void writeFixedWingIfNeeded(@NonNull ARDISCOVERY_PRODUCT_ENUM droneProduct) {
        String droneCharacteristicsKey = DRONE_CHARACTERISTICS_KEY + droneProduct.toString();
        SharedPreferences droneCharacteristicsPreferences = MainApplication.getAppContext()
                .getSharedPreferences(droneCharacteristicsKey, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = droneCharacteristicsPreferences.edit();
        // For this product the horizontal speed min, max and default are all 12, so the range
        // readers get covers a single value.
        writeIntCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_HORIZONTAL_SPEED_MIN, 12);
        writeIntCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_HORIZONTAL_SPEED_MAX, 12);
        writeIntCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_DEFAULT_SPEED, 12);
        writeFloatCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_DOWNWARDS_SPEED, 12.0f);
        writeFloatCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_LANDING_SPEED, 5.0f);
        writeFloatCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_UPWARDS_SPEED, 5.0f);
        writeIntCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_FIRST_WP_SPEED, 12);
        writeFloatCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_TAKE_OFF_TIME, 12.0f);
        writeFloatCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_TILT_ANGLE_MIN, -95.0f);
        writeFloatCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_TILT_ANGLE_DEFAULT, -12.0f);
        writeFloatCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_TILT_ANGLE_MAX, 5.0f);
        writeFloatCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_TILT_SPEED_MIN, 0.1f);
        writeFloatCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_TILT_SPEED_DEFAULT, 30.0f);
        writeFloatCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_TILT_SPEED_MAX, 180.0f);
        // All three rotation speed keys are stored as 0.0f here, while the multirotor table uses
        // 1, 30 and 180.
        writeFloatCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_ROTATION_SPEED_MIN, 0.0f);
        writeFloatCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_ROTATION_SPEED_DEFAULT, 0.0f);
        writeFloatCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_ROTATION_SPEED_MAX, 0.0f);
        writeFloatCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_ALTITUDE_MIN, 5.0f);
        writeFloatCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_ALTITUDE_DEFAULT, 50.0f);
        writeFloatCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_ALTITUDE_MAX, 150.0f);
        writeFloatCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_WP_ORBIT_RADIUS_MIN, 25.0f);
        writeFloatCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_WP_ORBIT_RADIUS_DEFAULT, 30.0f);
        writeFloatCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_WP_ORBIT_RADIUS_MAX, 50.0f);
        // A runway minimum of 200 is non-zero only in this table.
        writeFloatCharacteristicIfNeeded(droneCharacteristicsPreferences, editor, ProductCharacteristics
                .AUTONOMOUS_FLIGHT_RUNWAY_MIN, 200.0f);
        // A single apply commits the whole table, as in writeBebopIfNeeded.
        editor.apply();
    }

    /**
     * Stages a put only when the key is missing or holds a different int; equal values are
     * skipped, so an unchanged file gets no edits. Example: a stored 8 under
     * AUTONOMOUS_FLIGHT_HORIZONTAL_SPEED_MAX, checked against the constant 10, is replaced by 10,
     * so earlier stored values are not kept.
     */
    private static void writeIntCharacteristicIfNeeded(@NonNull SharedPreferences preferences,
                                                       @NonNull SharedPreferences.Editor editor,
                                                       @NonNull String characteristic, int value) {

        // contains is checked first because getInt's fallback of 0 cannot tell an absent key from
        // a stored 0. For a constant of 0, a missing key would otherwise compare equal and be
        // skipped. If the key holds a non-int value, getInt throws ClassCastException instead of
        // the value being overwritten.
        if (!(preferences.contains(characteristic) && preferences.getInt(characteristic, 0)
                == value)) {
            editor.putInt(characteristic, value);
        }
    }

    /**
     * Float counterpart of the int helper, with the same missing-or-different rule. The exact ==
     * comparison works because the value read back is the same float that was put: 1.1f stored and
     * then read compares equal and is skipped.
     */
    private static void writeFloatCharacteristicIfNeeded(@NonNull SharedPreferences preferences, @NonNull SharedPreferences.Editor editor, @NonNull String characteristic, float value) {
        // contains matters for the many 0.0f constants, such as the multirotor orbit radii.
        // Without it, a missing key would read as 0.0f, compare equal and never be written.
        if (!(preferences.contains(characteristic)
                && preferences.getFloat(characteristic, 0.0f) == value)) {
            editor.putFloat(characteristic, value);
        }
    }
}
