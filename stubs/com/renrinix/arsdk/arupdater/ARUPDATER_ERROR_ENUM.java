// Stand-in for the drone SDK's error codes of its firmware updater: the constants the app names, with their codes.
package com.renrinix.arsdk.arupdater;

import java.util.HashMap;

public enum ARUPDATER_ERROR_ENUM
{
    eARUPDATER_ERROR_UNKNOWN_ENUM_VALUE(Integer.MIN_VALUE, "Dummy value for all unknown cases"),
    ARUPDATER_OK(0, "No error"),
    ARUPDATER_ERROR(-1000, "Unknown generic error"),
    ARUPDATER_ERROR_BAD_PARAMETER(-999, "Bad parameters"),
    ARUPDATER_ERROR_MANAGER_NOT_INITIALIZED(-998, "Manager not initialized"),
    ARUPDATER_ERROR_DOWNLOADER(-2000, "Downloader error"),
    ARUPDATER_ERROR_DOWNLOADER_DOWNLOAD(-1999, "Download failed"),
    ARUPDATER_ERROR_DOWNLOADER_CANCELED(-1998, "Download canceled"),
    ARUPDATER_ERROR_UPLOADER(-3000, "Uploader error"),
    ARUPDATER_ERROR_UPLOADER_ARUTILS_ERROR(-2999, "File access error while uploading"),
    ARUPDATER_ERROR_UPLOADER_CANCELED(-2998, "Upload canceled");

    private final int value;
    private final String comment;

    ARUPDATER_ERROR_ENUM(int value, String comment)
    {
        this.value = value;
        this.comment = comment;
    }

    public int getValue()
    {
        return value;
    }

    private static HashMap<Integer, ARUPDATER_ERROR_ENUM> valuesList;

    public static ARUPDATER_ERROR_ENUM getFromValue(int value)
    {
        if (valuesList == null)
        {
            ARUPDATER_ERROR_ENUM[] valuesArray = ARUPDATER_ERROR_ENUM.values();
            valuesList = new HashMap<Integer, ARUPDATER_ERROR_ENUM>(valuesArray.length);
            for (ARUPDATER_ERROR_ENUM entry : valuesArray)
            {
                valuesList.put(entry.getValue(), entry);
            }
        }
        ARUPDATER_ERROR_ENUM retVal = valuesList.get(value);
        if (retVal == null)
        {
            retVal = eARUPDATER_ERROR_UNKNOWN_ENUM_VALUE;
        }
        return retVal;
    }

    public String toString()
    {
        return comment;
    }
}
