/*
 * Base type for filters that reshape a gamepad axis value, with static helpers that classify a
 * saved filter string by its leading tag. Subclasses report their kind through getType and
 * implement apply and toSaveString, and these helpers can read that output back.
 */
package com.renrinix.freeflight.gamepad.preferences.filters;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class AxisFilter {

    public static final int MULTIPOINT = 0 ;
    public static final int EXPONENTIAL = 1 ;
    public static final int UNKNOWN = 2 ;

    protected static final String MULTIPOINT_FILTER_TAG = "ARMF";
    protected static final String EXPONENTIAL_FILTER_TAG = "ARXF";
    private static final int EXPONENTIAL_SOURCE_REQUIRED_LENGTH = 3 ;
    protected static final String FILTER_SEPARATOR = ";";

    private int mType ;

    protected AxisFilter(int type) {
        mType = type ;
    }

    public int getType() {
        return mType ;
    }


    public static int getSourceType(@Nullable String source){
        // default
        int type = UNKNOWN ;

        // Null or untagged strings fall through both tests and stay UNKNOWN.
        if(isAnExpFilter(source))
            type = EXPONENTIAL ;
        else if(isAMultiPointFilter(source))
            type = MULTIPOINT ;

        return type ;
    }

    public static boolean isAnExpFilter(@Nullable String source){
        boolean result = false ;

        if(source != null){
            // A limit of 0 drops trailing empty parts, so a string ending in a separator still
            // yields exactly three parts. Any other part count is not exponential.
            String[] src = source.split(FILTER_SEPARATOR,0);
            if (src.length == EXPONENTIAL_SOURCE_REQUIRED_LENGTH && src[0].equals(EXPONENTIAL_FILTER_TAG))
                result = true;
        }

        return result;
    }

    public static boolean isAMultiPointFilter(@Nullable String source){
        boolean result = false ;

        if(source != null){
            String[] src = source.split(FILTER_SEPARATOR,0);
            // The length test guards src[0], because a string made only of separators splits to an
            // empty array. A bare tag with no points still counts as multipoint.
            if(src.length >= 1 && src[0].equals(MULTIPOINT_FILTER_TAG))
                result = true ;
        }

        return result ;
    }


    public abstract float apply(float initialValue) ;

    @NonNull
    public abstract String toSaveString();


    @IntDef(value = { MULTIPOINT, EXPONENTIAL, UNKNOWN })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}
}
