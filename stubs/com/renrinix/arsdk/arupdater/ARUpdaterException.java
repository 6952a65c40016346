// Stand-in for the drone SDK's firmware updater exception: carries the SDK error code.
package com.renrinix.arsdk.arupdater;

public class ARUpdaterException extends Exception
{
    private ARUPDATER_ERROR_ENUM error;

    public ARUpdaterException()
    {
        this(ARUPDATER_ERROR_ENUM.ARUPDATER_ERROR);
    }

    public ARUpdaterException(ARUPDATER_ERROR_ENUM error)
    {
        super(String.valueOf(error));
        this.error = error;
    }

    public ARUpdaterException(int error)
    {
        this(ARUPDATER_ERROR_ENUM.getFromValue(error));
    }

    public ARUPDATER_ERROR_ENUM getError()
    {
        return error;
    }

    public void setError(ARUPDATER_ERROR_ENUM error)
    {
        this.error = error;
    }

    public String toString()
    {
        return "ARUpdaterException [" + error + "]";
    }
}
