// Stand-in for the drone SDK's file access kinds: the constants the app names, with their codes.
package com.renrinix.arsdk.arutils;

import java.util.HashMap;

public enum ARUTILS_FTP_TYPE_ENUM
{
    ARUTILS_FTP_TYPE_GENERIC(0, "Media and other files"),
    ARUTILS_FTP_TYPE_UPDATE(1, "Firmware update"),
    ARUTILS_FTP_TYPE_FLIGHTPLAN(2, "Flight plan");

    private final int value;
    private final String comment;

    ARUTILS_FTP_TYPE_ENUM(int value, String comment)
    {
        this.value = value;
        this.comment = comment;
    }

    public int getValue()
    {
        return value;
    }

    private static HashMap<Integer, ARUTILS_FTP_TYPE_ENUM> valuesList;

    public static ARUTILS_FTP_TYPE_ENUM getFromValue(int value)
    {
        if (valuesList == null)
        {
            ARUTILS_FTP_TYPE_ENUM[] valuesArray = ARUTILS_FTP_TYPE_ENUM.values();
            valuesList = new HashMap<Integer, ARUTILS_FTP_TYPE_ENUM>(valuesArray.length);
            for (ARUTILS_FTP_TYPE_ENUM entry : valuesArray)
            {
                valuesList.put(entry.getValue(), entry);
            }
        }
        ARUTILS_FTP_TYPE_ENUM retVal = valuesList.get(value);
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
