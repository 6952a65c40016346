// Stand-in for the drone SDK's error codes of its synchronisation: the constants the app names, with their codes.
package com.renrinix.arsdk.arsync;

import java.util.HashMap;

public enum ARSYNC_ERROR_ENUM
{
    eARSYNC_ERROR_UNKNOWN_ENUM_VALUE(Integer.MIN_VALUE, "Dummy value for all unknown cases"),
    ARSYNC_OK(0, "No error"),
    ARSYNC_ERROR(-1000, "Unknown generic error"),
    ARSYNC_ERROR_BAD_PARAMETER(-999, "Bad parameters"),
    ARSYNC_ERROR_EPHEMERIS_ARSAL_ERROR(-2000, "Ephemeris: system error"),
    ARSYNC_ERROR_EPHEMERIS_ARUTILS_ERROR(-1999, "Ephemeris: file access error"),
    ARSYNC_ERROR_EPHEMERIS_DOWNLOADER_CANNOT_OPEN_FILE(-1998, "Ephemeris: cannot open file"),
    ARSYNC_ERROR_EPHEMERIS_SERVER_ERROR(-1997, "Ephemeris: server error"),
    ARSYNC_ERROR_EPHEMERIS_SERVER_RECEIVE_ERROR(-1996, "Ephemeris: server receive error");

    private final int value;
    private final String comment;

    ARSYNC_ERROR_ENUM(int value, String comment)
    {
        this.value = value;
        this.comment = comment;
    }

    public int getValue()
    {
        return value;
    }

    private static HashMap<Integer, ARSYNC_ERROR_ENUM> valuesList;

    public static ARSYNC_ERROR_ENUM getFromValue(int value)
    {
        if (valuesList == null)
        {
            ARSYNC_ERROR_ENUM[] valuesArray = ARSYNC_ERROR_ENUM.values();
            valuesList = new HashMap<Integer, ARSYNC_ERROR_ENUM>(valuesArray.length);
            for (ARSYNC_ERROR_ENUM entry : valuesArray)
            {
                valuesList.put(entry.getValue(), entry);
            }
        }
        ARSYNC_ERROR_ENUM retVal = valuesList.get(value);
        if (retVal == null)
        {
            retVal = eARSYNC_ERROR_UNKNOWN_ENUM_VALUE;
        }
        return retVal;
    }

    public String toString()
    {
        return comment;
    }
}
