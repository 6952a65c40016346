package com.renrinix.freeflight.core.academy.model;

import com.google.gson.annotations.SerializedName;

/**
 * Run medias.
 */
public class ARAcademyRunMedia {
    private static final String ARACADEMY_RUNMEDIA_NULL = "null";
    private static final String ARACADEMY_RUNMEDIA_TAG = "ARAcademyRunMedia";

    /**
     * Keys read only through Gson SerializedName. They must match the server names exactly.
     */
    private static final String ARACADEMY_RUNMEDIA_URL = "url";
    private static final String ARACADEMY_RUNMEDIA_VISIBLE = "visible";
    private static final String ARACADEMY_RUNMEDIA_FILENAME = "filename";

    /**
     * The url and filename start as "" so that a JSON object lacking them leaves an empty string
     * rather than null.
     */
    @SerializedName(ARACADEMY_RUNMEDIA_URL)
    protected String                                               runMediaUrl = "";
    /**
     * Defaults to false when the visible key is absent, so such a media is treated as not visible.
     */
    @SerializedName(ARACADEMY_RUNMEDIA_VISIBLE)
    protected boolean                                              runMediaVisible;
    @SerializedName(ARACADEMY_RUNMEDIA_FILENAME)
    protected String                                               runMediaFilename = "";

    /**
     * Get the run media url.
     * <p>
     * @return Run media url.
     */
    public String getUrl() {
        return runMediaUrl;
    }

    /**
     * Set run media url.
     * <p>
     * @param url
     *          Run media url.
     */
    public void setUrl(String url) {
        // Stores the value as given, including null, which replaces the "" default.
        this.runMediaUrl = url;
    }

    /**
     * Get run media visibility.
     * <p>
     * @return true if media is visible, false otherwise.
     */
    public boolean getVisible() {
        return runMediaVisible;
    }

    /**
     * Set run media visibility.
     * <p>
     * @param visible
     *          true if media is visible, false otherwise.
     */
    public void setVisible(boolean visible) {
        this.runMediaVisible = visible;
    }

    /**
     * Get run media filename.
     * <p>
     * @return Run media filename.
     */
    public String getFilename() {
        return runMediaFilename;
    }

    /**
     * Set run media filename.
     * <p>
     * @param filename
     *          Run media filename.
     */
    public void setFilename(String filename) {
        this.runMediaFilename = filename;
    }
}
