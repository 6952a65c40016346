// Stand-in for the drone SDK's file access exception: carries the SDK error code.
package com.renrinix.arsdk.arutils;

public class ARUtilsException extends Exception
{
    private ARUTILS_ERROR_ENUM error;

    public ARUtilsException()
    {
        this(ARUTILS_ERROR_ENUM.ARUTILS_ERROR);
    }

    public ARUtilsException(ARUTILS_ERROR_ENUM error)
    {
        super(String.valueOf(error));
        this.error = error;
    }

    public ARUtilsException(int error)
    {
        this(ARUTILS_ERROR_ENUM.getFromValue(error));
    }

    public ARUTILS_ERROR_ENUM getError()
    {
        return error;
    }

    public void setError(ARUTILS_ERROR_ENUM error)
    {
        this.error = error;
    }

    public String toString()
    {
        return "ARUtilsException [" + error + "]";
    }
}
