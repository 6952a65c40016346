// Stand-in for the drone SDK's file access destinations: the constants the app names, with their codes.
package com.renrinix.arsdk.arutils;

import java.util.HashMap;

public enum ARUTILS_DESTINATION_ENUM
{
    ARUTILS_DESTINATION_DRONE(0, "The drone"),
    ARUTILS_DESTINATION_SKYCONTROLLER(1, "The remote controller");

    private final int value;
    private final String comment;

    ARUTILS_DESTINATION_ENUM(int value, String comment)
    {
        this.value = value;
        this.comment = comment;
    }

    public int getValue()
    {
        return value;
    }

    private static HashMap<Integer, ARUTILS_DESTINATION_ENUM> valuesList;

    public static ARUTILS_DESTINATION_ENUM getFromValue(int value)
    {
        if (valuesList == null)
        {
            ARUTILS_DESTINATION_ENUM[] valuesArray = ARUTILS_DESTINATION_ENUM.values();
            valuesList = new HashMap<Integer, ARUTILS_DESTINATION_ENUM>(valuesArray.length);
            for (ARUTILS_DESTINATION_ENUM entry : valuesArray)
            {
                valuesList.put(entry.getValue(), entry);
            }
        }
        ARUTILS_DESTINATION_ENUM retVal = valuesList.get(value);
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
