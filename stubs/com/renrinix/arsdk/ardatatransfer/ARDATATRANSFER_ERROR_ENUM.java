// Stand-in for the drone SDK's error codes of its file transfer: the constants the app names, with their codes.
package com.renrinix.arsdk.ardatatransfer;

import java.util.HashMap;

public enum ARDATATRANSFER_ERROR_ENUM
{
    ARDATATRANSFER_OK(0, "No error"),
    ARDATATRANSFER_ERROR(-1000, "Unknown generic error"),
    ARDATATRANSFER_ERROR_BAD_PARAMETER(-999, "Bad parameters"),
    ARDATATRANSFER_ERROR_NOT_INITIALIZED(-998, "Not initialized"),
    ARDATATRANSFER_ERROR_FTP(-997, "File transfer error"),
    ARDATATRANSFER_ERROR_CANCELED(-996, "Canceled");

    private final int value;
    private final String comment;

    ARDATATRANSFER_ERROR_ENUM(int value, String comment)
    {
        this.value = value;
        this.comment = comment;
    }

    public int getValue()
    {
        return value;
    }

    private static HashMap<Integer, ARDATATRANSFER_ERROR_ENUM> valuesList;

    public static ARDATATRANSFER_ERROR_ENUM getFromValue(int value)
    {
        if (valuesList == null)
        {
            ARDATATRANSFER_ERROR_ENUM[] valuesArray = ARDATATRANSFER_ERROR_ENUM.values();
            valuesList = new HashMap<Integer, ARDATATRANSFER_ERROR_ENUM>(valuesArray.length);
            for (ARDATATRANSFER_ERROR_ENUM entry : valuesArray)
            {
                valuesList.put(entry.getValue(), entry);
            }
        }
        ARDATATRANSFER_ERROR_ENUM retVal = valuesList.get(value);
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
