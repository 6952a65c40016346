/*
 * Rounds half up to decimalPlace digits by scaling with a power of ten, e.g. round(1.25, 1) gives
 * 12.5, then 13, then 1.3.
 */
package com.renrinix.freeflight.util;

public class Numbers {
    public static double round(double value, int decimalPlace)
    {
        double multiplicator = Math.pow(10d, decimalPlace);
        return Math.round(value  * multiplicator) / multiplicator;
    }
}
