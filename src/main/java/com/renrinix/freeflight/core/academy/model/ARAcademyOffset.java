package com.renrinix.freeflight.core.academy.model;

import com.google.gson.annotations.SerializedName;

/**
 * Academy Offset
 */
public class ARAcademyOffset
{
    private static final String ARACADEMY_OFFSET_TAG = "ARAcademyOffset";
    private static final String ARACADEMY_OFFSET_NULL = "null";

    // JSON Tags
    private static final String ARACADEMY_OFFSET_OFFSET = "offset";

    /*
     * offset
     */
    @SerializedName(ARACADEMY_OFFSET_OFFSET)
    protected String offsetOffset;

    /**
     * offsetOffset has no initializer, so unlike the other string fields it stays null when the
     * "offset" key is missing.
     */
    public ARAcademyOffset()
    {
    }

    /**
     * Get offset
     *
     * @return offset
     */
    public String getOffset()
    {
        // The offset is kept as the string received; callers parse it themselves.
        return this.offsetOffset;
    }

    /**
     * Set offset
     *
     * @param offset The new offset
     */
    public void setOffset(String offset)
    {
        this.offsetOffset = offset;
    }
}
