// Stand-in for the drone SDK's media kinds: the constants the app names, with their codes.
package com.renrinix.arsdk.armedia;

import java.util.HashMap;

public enum MEDIA_TYPE_ENUM
{
    MEDIA_TYPE_PHOTO(0, "Photo"),
    MEDIA_TYPE_VIDEO(1, "Video"),
    MEDIA_TYPE_MAX(2, "Max of media types");

    private final int value;
    private final String comment;

    MEDIA_TYPE_ENUM(int value, String comment)
    {
        this.value = value;
        this.comment = comment;
    }

    public int getValue()
    {
        return value;
    }

    private static HashMap<Integer, MEDIA_TYPE_ENUM> valuesList;

    public static MEDIA_TYPE_ENUM getFromValue(int value)
    {
        if (valuesList == null)
        {
            MEDIA_TYPE_ENUM[] valuesArray = MEDIA_TYPE_ENUM.values();
            valuesList = new HashMap<Integer, MEDIA_TYPE_ENUM>(valuesArray.length);
            for (MEDIA_TYPE_ENUM entry : valuesArray)
            {
                valuesList.put(entry.getValue(), entry);
            }
        }
        MEDIA_TYPE_ENUM retVal = valuesList.get(value);
        if (retVal == null)
        {
            retVal = null;
        }
        return retVal;
    }

    public String toString()
    {
        return comment;
    }
}
