/*
 * Persists device model state in a per-product SharedPreferences file, one flat key per field
 * built from a caller-given key plus a fixed suffix. Each load method reads every field using the
 * state object's current value as the default, then passes the values back through the object's
 * update methods, so absent keys leave the state as it was. The save methods only stage writes on
 * an editor supplied by the caller, who can group several saves and commit or apply once. Only the
 * media count opens and applies its own editor.
 */
package com.renrinix.freeflight.core.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.support.annotation.NonNull;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.freeflight.piloting.ui.util.CalibrationState;
import com.renrinix.freeflight.util.DoubleBoundedState;
import com.renrinix.freeflight.util.ToggleState;

public class LocalStorage {

    private static final String MODEL_PREFIX = "model_";

    /**
     * Bounded and toggle states use the same "_enable" and "_value" suffixes, so one key must not
     * serve both kinds or their entries overwrite each other.
     */
    private static final String SUFFIX_BOUNDED_STATE_MIN = "_min";
    private static final String SUFFIX_BOUNDED_STATE_MAX = "_max";
    private static final String SUFFIX_BOUNDED_STATE_VALUE = "_value";
    private static final String SUFFIX_BOUNDED_STATE_ENABLE = "_enable";

    private static final String SUFFIX_TOGGLE_STATE_ENABLE = "_enable";
    private static final String SUFFIX_TOGGLE_STATE_VALUE = "_value";

    private static final String SUFFIX_CALIBRATION_STATE_AXIS = "_axis";
    private static final String SUFFIX_CALIBRATION_STATE_X_CALIBRATED = "_x_calibrated";
    private static final String SUFFIX_CALIBRATION_STATE_Y_CALIBRATED = "_y_calibrated";
    private static final String SUFFIX_CALIBRATION_STATE_Z_CALIBRATED = "_z_calibrated";
    private static final String SUFFIX_CALIBRATION_STATUS = "_status";
    private static final String SUFFIX_CALIBRATION_PROCEDURE_STATE = "_procedure_state";

    /**
     * Pitot state has its own suffix and separate load and save methods, so saving magneto
     * calibration leaves it untouched.
     */
    private static final String SUFFIX_PITOT_CALIBRATION_STATE = "_pitot_state";

    private static final String SUFFIX_LAST_KNOWN_LOCATION_LATITUDE = "_lat";
    private static final String SUFFIX_LAST_KNOWN_LOCATION_LONGITUDE = "_long";
    private static final String SUFFIX_LAST_KNOWN_LOCATION_ALTITUDE = "_alt";
    private static final String SUFFIX_LAST_KNOWN_LOCATION_TIME = "_time";

    /**
     * Array entries are keyed by index: key "gains" with three elements gives "gains_0", "gains_1"
     * and "gains_2".
     */
    private static final String SUFFIX_ARRAY_SEPARATOR = "_";

    /**
     * Used as-is with no caller key, so there is a single count per product file.
     */
    private static final String READ_MEDIA_COUNT_KEY = "READ_MEDIA_COUNT";

    @NonNull
    private final SharedPreferences mSharedPreferences;

    /**
     * The file name is "model_" followed by the product ID, so each product keeps a separate store
     * and equal keys in two products never collide; MODE_PRIVATE limits the file to this app.
     */
    public LocalStorage(@NonNull Context context, @NonNull ARDISCOVERY_PRODUCT_ENUM product) {
        mSharedPreferences = context.getSharedPreferences(MODEL_PREFIX + ARDiscoveryService.getProductID(product), Context.MODE_PRIVATE);
    }

    /**
     * Callers take an editor from this instance, pass it to the save methods, then commit or apply
     * it; nothing is written before that.
     */
    @NonNull
    public SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    /**
     * Values are stored as floats, so a double 0.1 reloads as 0.10000000149011612; note that
     * update takes them in the order value, max, min, enable.
     */
    public void loadDoubleBoundedState(@NonNull final String key, @NonNull final DoubleBoundedState state) {
        final float minBound = mSharedPreferences.getFloat(key + SUFFIX_BOUNDED_STATE_MIN, (float) state.getMinBound());
        final float maxBound = mSharedPreferences.getFloat(key + SUFFIX_BOUNDED_STATE_MAX, (float) state.getMaxBound());
        final float value = mSharedPreferences.getFloat(key + SUFFIX_BOUNDED_STATE_VALUE, (float) state.getCurrentValue());
        final boolean enable = mSharedPreferences.getBoolean(key + SUFFIX_BOUNDED_STATE_ENABLE, state.isSettingEnabled());
        state.update(value, maxBound, minBound, enable);
    }

    /**
     * Narrowing to float keeps only about seven significant digits; this stages the four entries
     * on the editor without writing them.
     */
    public void saveDoubleBoundedState(@NonNull final SharedPreferences.Editor editor, @NonNull final String key, @NonNull final DoubleBoundedState state) {
        editor.putFloat(key + SUFFIX_BOUNDED_STATE_MIN, (float) state.getMinBound());
        editor.putFloat(key + SUFFIX_BOUNDED_STATE_MAX, (float) state.getMaxBound());
        editor.putFloat(key + SUFFIX_BOUNDED_STATE_VALUE, (float) state.getCurrentValue());
        editor.putBoolean(key + SUFFIX_BOUNDED_STATE_ENABLE, state.isSettingEnabled());
    }

    /**
     * Value and enable flag are read independently, so a missing key keeps just that field's
     * current value.
     */
    public void loadToggleState(@NonNull final String key, @NonNull final ToggleState state) {
        final boolean toggleState = mSharedPreferences.getBoolean(key + SUFFIX_TOGGLE_STATE_VALUE, state.getToggleState());
        final boolean enable = mSharedPreferences.getBoolean(key + SUFFIX_TOGGLE_STATE_ENABLE, state.isSettingEnabled());
        state.update(enable, toggleState);
    }

    public void saveToggleState(@NonNull final SharedPreferences.Editor editor, @NonNull final String key, @NonNull final ToggleState state) {
        editor.putBoolean(key + SUFFIX_TOGGLE_STATE_ENABLE, state.isSettingEnabled());
        editor.putBoolean(key + SUFFIX_TOGGLE_STATE_VALUE, state.getToggleState());
    }

    /**
     * All six magneto fields are read before any is applied, then applied as axis flags, target
     * axis, status and procedure state in that order.
     */
    public void loadCalibrationState(@NonNull final String key, @NonNull final CalibrationState calibrationState) {
        final boolean xAxisCalibrated = mSharedPreferences.getBoolean(key + SUFFIX_CALIBRATION_STATE_X_CALIBRATED, calibrationState.isXAxisCalibrated());
        final boolean yAxisCalibrated = mSharedPreferences.getBoolean(key + SUFFIX_CALIBRATION_STATE_Y_CALIBRATED, calibrationState.isYAxisCalibrated());
        final boolean zAxisCalibrated = mSharedPreferences.getBoolean(key + SUFFIX_CALIBRATION_STATE_Z_CALIBRATED, calibrationState.isZAxisCalibrated());
        final int axisToCalibrate = mSharedPreferences.getInt(key + SUFFIX_CALIBRATION_STATE_AXIS, calibrationState.getAxisToCalibrate());

        final int magnetoCalibrationStatus = mSharedPreferences.getInt(key + SUFFIX_CALIBRATION_STATUS, calibrationState.getMagnetoCalibrationStatus());
        final int magnetoCalibrationProcedureState = mSharedPreferences.getInt(key + SUFFIX_CALIBRATION_PROCEDURE_STATE, calibrationState.getMagnetoCalibrationProcedureState());

        calibrationState.updateAxisCalibrated(xAxisCalibrated, yAxisCalibrated, zAxisCalibrated);
        calibrationState.updateAxisToCalibrate(axisToCalibrate);
        calibrationState.updateMagnetoCalibrationStatus(magnetoCalibrationStatus);
        calibrationState.updateMagnetoCalibrationProcedureState(magnetoCalibrationProcedureState);
    }

    /**
     * A missing key keeps the current pitot state.
     */
    public void loadPitotCalibrationState(@NonNull final String key, @NonNull final CalibrationState calibrationState) {
        final int pitotCalibrationState = mSharedPreferences.getInt(key + SUFFIX_PITOT_CALIBRATION_STATE, calibrationState.getPitotCalibrationState());
        calibrationState.updatePitotCalibrationState(pitotCalibrationState);
    }

    /**
     * Stages the six magneto entries; pitot state is saved only through savePitotCalibrationState.
     */
    public void saveCalibrationState(@NonNull final SharedPreferences.Editor editor, @NonNull final String key, @NonNull final CalibrationState calibrationState) {
        editor.putInt(key + SUFFIX_CALIBRATION_STATE_AXIS, calibrationState.getAxisToCalibrate());
        editor.putInt(key + SUFFIX_CALIBRATION_STATUS, calibrationState.getMagnetoCalibrationStatus());
        editor.putInt(key + SUFFIX_CALIBRATION_PROCEDURE_STATE, calibrationState.getMagnetoCalibrationProcedureState());

        editor.putBoolean(key + SUFFIX_CALIBRATION_STATE_X_CALIBRATED, calibrationState.isXAxisCalibrated());
        editor.putBoolean(key + SUFFIX_CALIBRATION_STATE_Y_CALIBRATED, calibrationState.isYAxisCalibrated());
        editor.putBoolean(key + SUFFIX_CALIBRATION_STATE_Z_CALIBRATED, calibrationState.isZAxisCalibrated());
    }

    public void savePitotCalibrationState(@NonNull final SharedPreferences.Editor editor, @NonNull final String key, @NonNull final CalibrationState calibrationState) {
        editor.putInt(key + SUFFIX_PITOT_CALIBRATION_STATE, calibrationState.getPitotCalibrationState());
    }

    /**
     * Opens its own editor and applies it, which updates memory at once and writes to disk
     * asynchronously.
     */
    public void saveReadMediaCount(final int count) {
        mSharedPreferences.edit().putInt(READ_MEDIA_COUNT_KEY, count).apply();
    }

    /**
     * Returns 0 when no count has been saved for this product.
     */
    public int loadReadMediaCount() {
        return mSharedPreferences.getInt(READ_MEDIA_COUNT_KEY, 0);
    }

    /**
     * Fills the array in place; its length decides how many entries are read, and an index never
     * saved becomes -1, so a length-4 array loaded after saving three values ends in -1.
     */
    public void loadIntegerArray(@NonNull final String key, final int[] outArray) {
        for (int i = 0; i < outArray.length; i++) {
            outArray[i] = mSharedPreferences.getInt(key + SUFFIX_ARRAY_SEPARATOR + i, -1);
        }
    }

    /**
     * Writes one entry per element; saving a shorter array later leaves the older higher-index
     * entries, which a longer load still reads.
     */
    public void saveIntegerArray(@NonNull final SharedPreferences.Editor editor, @NonNull final String key, final int[] motorsState) {
        for (int i = 0; i < motorsState.length; i++) {
            editor.putInt(key + SUFFIX_ARRAY_SEPARATOR + i, motorsState[i]);
        }
    }

    /**
     * Coordinates are stored as floats and widened back to double; near latitude 48 a float step
     * is about 3.8e-6 degrees, roughly 0.4 m, so reloaded positions can shift slightly. Time is
     * kept as a full long.
     */
    public void loadLastKnowLocation(@NonNull final String key, @NonNull final DroneModel.Position position) {
        final Location location = position.getLocation();
        final double latitude = mSharedPreferences.getFloat(key + SUFFIX_LAST_KNOWN_LOCATION_LATITUDE, (float) location.getLatitude());
        final double longitude = mSharedPreferences.getFloat(key + SUFFIX_LAST_KNOWN_LOCATION_LONGITUDE, (float) location.getLongitude());
        final double altitude = mSharedPreferences.getFloat(key + SUFFIX_LAST_KNOWN_LOCATION_ALTITUDE, (float) location.getAltitude());
        final long time = mSharedPreferences.getLong(key + SUFFIX_LAST_KNOWN_LOCATION_TIME, location.getTime());
        position.updateLocation(latitude, longitude, altitude, time);
    }

    /**
     * Stages the four location entries; they persist only when the caller commits or applies the
     * editor.
     */
    public void saveLastKnownLocation(@NonNull final SharedPreferences.Editor editor, @NonNull final String key, @NonNull final DroneModel.Position position) {
        final Location location = position.getLocation();
        editor.putFloat(key + SUFFIX_LAST_KNOWN_LOCATION_LATITUDE, (float) location.getLatitude());
        editor.putFloat(key + SUFFIX_LAST_KNOWN_LOCATION_LONGITUDE, (float) location.getLongitude());
        editor.putFloat(key + SUFFIX_LAST_KNOWN_LOCATION_ALTITUDE, (float) location.getAltitude());
        editor.putLong(key + SUFFIX_LAST_KNOWN_LOCATION_TIME, location.getTime());
    }
}
