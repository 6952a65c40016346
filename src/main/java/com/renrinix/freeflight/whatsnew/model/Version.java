package com.renrinix.freeflight.whatsnew.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A version of the application and the features it brought.
 */
public class Version implements Serializable {

    /**
     * Shown as the row text in the history list and recorded as a known version.
     */
    public String name;

    /**
     * A new version starts with an empty list, not null.
     */
    public List<Feature> features = new ArrayList<>();
}
