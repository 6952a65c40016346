/*
 * Rebuilds a filter from its saved string, choosing multipoint or exponential by getSourceType,
 * and returns null for a null string or an unknown type. An exponential filter built here may
 * still report isValid false.
 */
package com.renrinix.freeflight.gamepad.preferences.filters;

import android.support.annotation.Nullable;

public class AxisFilterFactory {

    @Nullable
    public static AxisFilter create(@Nullable String source){
        AxisFilter axisFilter = null;

        if(source != null){
            switch(AxisFilter.getSourceType(source)){

                case AxisFilter.MULTIPOINT:
                    axisFilter = new MultiPointFilter(source);
                    break;

                case AxisFilter.EXPONENTIAL:
                    axisFilter = new ExponentialFilter(source);
                    break;
            }
        }

        return axisFilter;
    }
}
