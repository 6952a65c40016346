package com.renrinix.freeflight.util;

public final class DoubleUtils {

    private DoubleUtils() {
    }

    /**
     * Whether the two values differ by less than epsilon.
     */
    public static boolean equals(double a, double b, double epsilon) {
        // The test is strict: with epsilon 0 it is false even for equal values, and NaN is never
        // equal.
        return Math.abs(a - b) < epsilon;
    }
}
