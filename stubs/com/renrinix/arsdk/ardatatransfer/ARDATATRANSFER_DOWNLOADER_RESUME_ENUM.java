// Stand-in for the drone SDK's download resume modes: the constants the app names, with their codes.
package com.renrinix.arsdk.ardatatransfer;

import java.util.HashMap;

public enum ARDATATRANSFER_DOWNLOADER_RESUME_ENUM
{
    ARDATATRANSFER_DOWNLOADER_RESUME_FALSE(0, "Do not resume"),
    ARDATATRANSFER_DOWNLOADER_RESUME_TRUE(1, "Resume");

    private final int value;
    private final String comment;

    ARDATATRANSFER_DOWNLOADER_RESUME_ENUM(int value, String comment)
    {
        this.value = value;
        this.comment = comment;
    }

    public int getValue()
    {
        return value;
    }

    private static HashMap<Integer, ARDATATRANSFER_DOWNLOADER_RESUME_ENUM> valuesList;

    public static ARDATATRANSFER_DOWNLOADER_RESUME_ENUM getFromValue(int value)
    {
        if (valuesList == null)
        {
            ARDATATRANSFER_DOWNLOADER_RESUME_ENUM[] valuesArray = ARDATATRANSFER_DOWNLOADER_RESUME_ENUM.values();
            valuesList = new HashMap<Integer, ARDATATRANSFER_DOWNLOADER_RESUME_ENUM>(valuesArray.length);
            for (ARDATATRANSFER_DOWNLOADER_RESUME_ENUM entry : valuesArray)
            {
                valuesList.put(entry.getValue(), entry);
            }
        }
        ARDATATRANSFER_DOWNLOADER_RESUME_ENUM retVal = valuesList.get(value);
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
