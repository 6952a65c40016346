/*
 * Clamps a value into the range from minValue to maxValue for int, float, long, double and
 * Comparable types, testing the upper bound first.
 */
package com.renrinix.freeflight.util;

import android.support.annotation.NonNull;

public class Limit {

    /**
     * If minValue exceeds maxValue the result depends on that order: (5, 10, 3) returns 3, while
     * (1, 10, 3) returns 10.
     */
    public static int getLimitedValue(int originValue, int minValue, int maxValue) {
        int value = originValue;

        if (originValue > maxValue) {
            value = maxValue;
        }
        else if (originValue < minValue) {
            value = minValue;
        }

        return value;
    }

    /**
     * Comparisons with NaN are false, so a NaN originValue is returned unchanged.
     */
    public static float getLimitedValue(float originValue, float minValue, float maxValue) {
        float value = originValue;

        if (originValue > maxValue) {
            value = maxValue;
        }
        else if (originValue < minValue) {
            value = minValue;
        }

        return value;
    }

    public static long getLimitedValue(long originValue, long minValue, long maxValue) {
        long value = originValue;

        if (originValue > maxValue) {
            value = maxValue;
        }
        else if (originValue < minValue) {
            value = minValue;
        }

        return value;
    }

    public static double getLimitedValue(double originValue, double minValue, double maxValue) {
        double value = originValue;

        if (originValue > maxValue) {
            value = maxValue;
        }
        else if (originValue < minValue) {
            value = minValue;
        }

        return value;
    }

    /**
     * A value equal to a bound (compareTo returns 0) is returned as originValue itself, not the
     * bound object.
     */
    public static <T extends Comparable> T getLimitedValue(@NonNull T originValue, @NonNull T minValue, @NonNull T maxValue) {
        T value = originValue;

        if (originValue.compareTo(maxValue) > 0) {
            value = maxValue;
        }
        else if (originValue.compareTo(minValue) < 0) {
            value = minValue;
        }

        return value;
    }
}
