package com.renrinix.freeflight.whatsnew.model;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import java.io.Serializable;

/**
 * One new feature of a version: a page with an image, a title and a text.
 */
public class Feature implements Serializable {

    /**
     * Resource ids only, so the feature can travel inside a serialized Version.
     */
    @StringRes
    public int titleRes;

    @StringRes
    public int textRes;

    @DrawableRes
    public int imageRes;
}
