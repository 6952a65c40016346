package com.renrinix.freeflight.util.ui;

import android.content.res.Resources;
import android.support.annotation.NonNull;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.util.Numbers;

import java.text.DecimalFormat;
import java.util.Locale;

public class MetricsServant {

    private static final String DURATION_FORMAT = "%02d:%02d";
    private static final int TIME_UNIT_MAX = 60;
    /**
     * Feet per meter, used for both distances and speeds (meters per second to feet per second).
     */
    private static final float ONE_METER_IN_FEET = 3.2808f;
    // Countries besides the US for which imperial units are used.
    private static final String COUNTRY_CODE_LIBERIA = "LR";
    private static final String COUNTRY_CODE_MYANMAR = "MM";

    /**
     * Shows at most one decimal and drops trailing zeros, so 2.0 gives "2" and 2.46 gives "2.5".
     * This instance is shared and DecimalFormat is not thread-safe.
     */
    private final DecimalFormat onDecimalFormat = new DecimalFormat("#.#");

    @NonNull
    private final Resources mResources;
    private final boolean mUsesImperialUnits;

    /**
     * Creates new servant to format metrics to user-friendly strings according to either imperial
     * (inch-pound) or metric units.
     *
     * @param resources available resources.
     */
    public MetricsServant(@NonNull Resources resources) {
        mResources = resources;

        // Imperial units are used only when the resource flag allows them and the default locale
        // country is the US, Liberia or Myanmar; the choice is fixed at construction.
        if (resources.getBoolean(R.bool.imperial_units_support)) {
            String countryCode = Locale.getDefault().getCountry();
            mUsesImperialUnits = Locale.US.getCountry().equals(countryCode) ||
                    COUNTRY_CODE_LIBERIA.equals(countryCode) || COUNTRY_CODE_MYANMAR.equals(countryCode);
        } else {
            mUsesImperialUnits = false;
        }
    }

    /**
     * Formats as minutes and seconds, e.g. 125 seconds gives "02:05". From 3600 hours (216000
     * minutes) upward the first field is hours.
     */
    public String formatRecordDuration(long recordTimeDurationInSeconds) {
        long recordTimeDurationInMinutes = recordTimeDurationInSeconds / TIME_UNIT_MAX;
        if (recordTimeDurationInMinutes / TIME_UNIT_MAX >= TIME_UNIT_MAX) {
            return String.format(DURATION_FORMAT, recordTimeDurationInMinutes / TIME_UNIT_MAX, recordTimeDurationInMinutes);
        }
        return String.format(DURATION_FORMAT, recordTimeDurationInMinutes, recordTimeDurationInSeconds % TIME_UNIT_MAX);
    }

    /**
     * Speed, altitude and distance strings are always metric, whatever unit system was chosen.
     */
    public String formatSpeedString(float speed) {
        return formatSpeedString(speed, false);
    }

    public String formatSpeedString(float speed, boolean toUpper) {
        String speedFormatString;
        if (toUpper) {
            speedFormatString = onDecimalFormat.format(speed) + " " + mResources.getString(R.string.m_per_second_unit).toUpperCase();
        } else {
            speedFormatString = onDecimalFormat.format(speed) + " " + mResources.getString(R.string.m_per_second_unit);
        }
        return speedFormatString;
    }

    public String formatAltitudeString(float altitude) {
        return formatAltitudeString(altitude, false);
    }

    public String formatAltitudeString(float altitude, boolean toUpper) {
        String altitudeFormatString;
        if (toUpper) {
            altitudeFormatString = Math.round(altitude) + " " + mResources.getString(R.string.meter_unit).toUpperCase();
        } else {
            altitudeFormatString = Math.round(altitude) + " " + mResources.getString(R.string.meter_unit);
        }
        return altitudeFormatString;
    }

    public String formatDistanceString(float distance) {
        return formatDistanceString(distance, false);
    }

    /**
     * Negative distances show "?"; from 1000 meters upward the value is shown in kilometers with
     * one decimal, e.g. 1530 gives "1.5 km"; below that it is rounded meters.
     */
    public String formatDistanceString(float distance, boolean toUpper) {
        String distanceFormatString;
        if (distance < 0) {
            distanceFormatString = "?";
        } else if (distance >= 1000) {
            String unit = mResources.getString(R.string.kilometer_unit);
            if (toUpper) {
                unit = unit.toUpperCase();
            }
            distanceFormatString = onDecimalFormat.format(distance / 1000f) + " " + unit;
        } else {
            String unit = mResources.getString(R.string.meter_unit);
            if (toUpper) {
                unit = unit.toUpperCase();
            }
            distanceFormatString = Math.round(distance) + " " + unit;
        }
        return distanceFormatString;
    }

    /**
     * Formats the supplied value using the supplied unit.
     *
     * @param value     the multi-unit value to format.
     * @param unit      the unit to use for this value.
     * @param isDecimal {@code true} for showing one decimal, {@code false} for rounding the value
     *                  to the nearest integer.
     * @return the formatted value as a string.
     */
    @NonNull
    public String format(double value, @NonNull Unit unit, boolean isDecimal) {
        // A null unit marks that no imperial conversion took place.
        String unitToUse = null;
        double newValue = 0;
        // Only convert if imperial units are used, and if that unit has an imperial equivalent.
        if (mUsesImperialUnits) {
            switch (unit) {
                case METER:
                    // For example 10 meters become 32.808 feet, shown as "32.8" or "33".
                    newValue = value * ONE_METER_IN_FEET;
                    unitToUse = mResources.getString(R.string.feet_unit);
                    break;
                case METER_PER_SECOND:
                    newValue = value * ONE_METER_IN_FEET;
                    unitToUse = mResources.getString(R.string.feet_per_second_unit);
                    break;
                default:
                    // Do not convert this unit to imperial.
            }
        }

        // If the unit is null, it means it has not been modified.
        if (unitToUse == null) {
            newValue = value;
            unitToUse = mResources.getString(unit.getResId());
        }

        final String stringFormat;

        if (isDecimal) {
            // Uses the default locale, so the decimal separator may be a comma.
            stringFormat = String.format(Locale.getDefault(), "%.1f %s", Numbers.round(newValue, 1), unitToUse);
        } else {
            stringFormat = String.format(Locale.getDefault(), "%.0f %s", Numbers.round(newValue, 0), unitToUse);
        }

        return stringFormat;
    }

    /**
     * Formats the supplied value without any unit.
     *
     * @param value the value to format.
     * @return the formatted value as a string with at most one decimal.
     */
    public String formatDecimal(float value) {
        return onDecimalFormat.format(value);
    }

    /**
     * Converts the supplied distance according to the unit system in use (metric or imperial).
     *
     * @param distance the distance to convert.
     * @return the distance in the unit system in use.
     */
    public float convertDistance(float distance) {
        // Callers must pair this with getDistanceUnit so the number and unit label agree.
        return mUsesImperialUnits ? (distance * ONE_METER_IN_FEET) : distance;
    }

    /**
     * Converts the supplied speed according to the unit system in use (metric or imperial).
     *
     * @param speed the speed to convert.
     * @return the speed in the unit system in use.
     */
    public float convertSpeed(float speed) {
        return mUsesImperialUnits ? (speed * ONE_METER_IN_FEET) : speed;
    }

    /**
     * Returns the unit for a distance, according to the unit system in use (metric or imperial).
     *
     * @return the distance unit, meters or feet.
     */
    @NonNull
    public String getDistanceUnit() {
        return mResources.getString(mUsesImperialUnits ? R.string.feet_unit : R.string.meter_unit);
    }

    /**
     * Returns the unit for a speed, according to the unit system in use (metric or imperial).
     *
     * @return the speed unit, meters per second or feet per second.
     */
    @NonNull
    public String getSpeedUnit() {
        return mResources.getString(
                mUsesImperialUnits ? R.string.feet_per_second_unit : R.string.m_per_second_unit);
    }

    /**
     * Returns a decimal formatter for any decimal value.
     *
     * @return the default decimal formatter.
     */
    @NonNull
    public DecimalFormat getDecimalFormat() {
        return onDecimalFormat;
    }
}
