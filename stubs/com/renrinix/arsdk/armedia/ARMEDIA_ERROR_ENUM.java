// Stand-in for the drone SDK's error codes of its media library: the constants the app names, with their codes.
package com.renrinix.arsdk.armedia;

import java.util.HashMap;

public enum ARMEDIA_ERROR_ENUM
{
    ARMEDIA_OK(0, "No error"),
    ARMEDIA_ERROR(-1000, "Unknown generic error"),
    ARMEDIA_ERROR_MANAGER(-2000, "Media manager error");

    private final int value;
    private final String comment;

    ARMEDIA_ERROR_ENUM(int value, String comment)
    {
        this.value = value;
        this.comment = comment;
    }

    public int getValue()
    {
        return value;
    }

    private static HashMap<Integer, ARMEDIA_ERROR_ENUM> valuesList;

    public static ARMEDIA_ERROR_ENUM getFromValue(int value)
    {
        if (valuesList == null)
        {
            ARMEDIA_ERROR_ENUM[] valuesArray = ARMEDIA_ERROR_ENUM.values();
            valuesList = new HashMap<Integer, ARMEDIA_ERROR_ENUM>(valuesArray.length);
            for (ARMEDIA_ERROR_ENUM entry : valuesArray)
            {
                valuesList.put(entry.getValue(), entry);
            }
        }
        ARMEDIA_ERROR_ENUM retVal = valuesList.get(value);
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
