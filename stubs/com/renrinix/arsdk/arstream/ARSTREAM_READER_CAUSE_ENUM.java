// Stand-in for the drone SDK's stream reader callback causes: the constants the app names, with their codes.
package com.renrinix.arsdk.arstream;

import java.util.HashMap;

public enum ARSTREAM_READER_CAUSE_ENUM
{
    ARSTREAM_READER_CAUSE_FRAME_COMPLETE(0, "Frame complete"),
    ARSTREAM_READER_CAUSE_FRAME_TOO_SMALL(1, "Frame buffer too small"),
    ARSTREAM_READER_CAUSE_COPY_COMPLETE(2, "Copy of the previous buffer complete"),
    ARSTREAM_READER_CAUSE_CANCEL(3, "Reader closing");

    private final int value;
    private final String comment;

    ARSTREAM_READER_CAUSE_ENUM(int value, String comment)
    {
        this.value = value;
        this.comment = comment;
    }

    public int getValue()
    {
        return value;
    }

    private static HashMap<Integer, ARSTREAM_READER_CAUSE_ENUM> valuesList;

    public static ARSTREAM_READER_CAUSE_ENUM getFromValue(int value)
    {
        if (valuesList == null)
        {
            ARSTREAM_READER_CAUSE_ENUM[] valuesArray = ARSTREAM_READER_CAUSE_ENUM.values();
            valuesList = new HashMap<Integer, ARSTREAM_READER_CAUSE_ENUM>(valuesArray.length);
            for (ARSTREAM_READER_CAUSE_ENUM entry : valuesArray)
            {
                valuesList.put(entry.getValue(), entry);
            }
        }
        ARSTREAM_READER_CAUSE_ENUM retVal = valuesList.get(value);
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
