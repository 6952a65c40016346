// Stand-in for the drone SDK's codec kinds: the constants the app names, with their codes.
package com.renrinix.arsdk.arcodecs;

import java.util.HashMap;

public enum ARCODECS_TYPE_ENUM
{
    eARCODECS_TYPE_UNKNOWN_ENUM_VALUE(Integer.MIN_VALUE, "Dummy value for all unknown cases"),
    ARCODECS_TYPE_VIDEO_H264_FFMPEG(0, "H264 video"),
    ARCODECS_TYPE_VIDEO_MJPEG_LIBJPEGTURBO(1, "MJPEG video"),
    ARCODECS_TYPE_AUDIO(2, "Audio"),
    ARCODECS_TYPE_MAX(3, "Max of codec types");

    private final int value;
    private final String comment;

    ARCODECS_TYPE_ENUM(int value, String comment)
    {
        this.value = value;
        this.comment = comment;
    }

    public int getValue()
    {
        return value;
    }

    private static HashMap<Integer, ARCODECS_TYPE_ENUM> valuesList;

    public static ARCODECS_TYPE_ENUM getFromValue(int value)
    {
        if (valuesList == null)
        {
            ARCODECS_TYPE_ENUM[] valuesArray = ARCODECS_TYPE_ENUM.values();
            valuesList = new HashMap<Integer, ARCODECS_TYPE_ENUM>(valuesArray.length);
            for (ARCODECS_TYPE_ENUM entry : valuesArray)
            {
                valuesList.put(entry.getValue(), entry);
            }
        }
        ARCODECS_TYPE_ENUM retVal = valuesList.get(value);
        if (retVal == null)
        {
            retVal = eARCODECS_TYPE_UNKNOWN_ENUM_VALUE;
        }
        return retVal;
    }

    public String toString()
    {
        return comment;
    }
}
