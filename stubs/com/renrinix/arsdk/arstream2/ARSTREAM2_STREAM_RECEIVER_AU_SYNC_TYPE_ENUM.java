// Stand-in for the drone SDK's access unit sync kinds: the constants the app names, with their codes.
package com.renrinix.arsdk.arstream2;

import java.util.HashMap;

public enum ARSTREAM2_STREAM_RECEIVER_AU_SYNC_TYPE_ENUM
{
    ARSTREAM2_STREAM_RECEIVER_AU_SYNC_TYPE_NONE(0, "No sync"),
    ARSTREAM2_STREAM_RECEIVER_AU_SYNC_TYPE_IDR(1, "IDR frame"),
    ARSTREAM2_STREAM_RECEIVER_AU_SYNC_TYPE_IFRAME(2, "I frame"),
    ARSTREAM2_STREAM_RECEIVER_AU_SYNC_TYPE_PIR_START(3, "Intra refresh start");

    private final int value;
    private final String comment;

    ARSTREAM2_STREAM_RECEIVER_AU_SYNC_TYPE_ENUM(int value, String comment)
    {
        this.value = value;
        this.comment = comment;
    }

    public int getValue()
    {
        return value;
    }

    private static HashMap<Integer, ARSTREAM2_STREAM_RECEIVER_AU_SYNC_TYPE_ENUM> valuesList;

    public static ARSTREAM2_STREAM_RECEIVER_AU_SYNC_TYPE_ENUM getFromValue(int value)
    {
        if (valuesList == null)
        {
            ARSTREAM2_STREAM_RECEIVER_AU_SYNC_TYPE_ENUM[] valuesArray = ARSTREAM2_STREAM_RECEIVER_AU_SYNC_TYPE_ENUM.values();
            valuesList = new HashMap<Integer, ARSTREAM2_STREAM_RECEIVER_AU_SYNC_TYPE_ENUM>(valuesArray.length);
            for (ARSTREAM2_STREAM_RECEIVER_AU_SYNC_TYPE_ENUM entry : valuesArray)
            {
                valuesList.put(entry.getValue(), entry);
            }
        }
        ARSTREAM2_STREAM_RECEIVER_AU_SYNC_TYPE_ENUM retVal = valuesList.get(value);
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
