/*
 * Holds log tag strings and constant flags for the model layer; the private constructor prevents
 * instances.
 */
package com.renrinix.freeflight.core.model;

public class ModelLog {

    public static final String TAG = "FF4.Model";
    public static final String TAG_STORE = "FF4.Model.Store";

    public static final boolean DEBUG = true;
    public static final boolean VERBOSE = true;
    public static final boolean INFO = true;

    private ModelLog() {
        
    }
}
