// Stand-in for the drone SDK's synchronisation exception: carries the SDK error code.
package com.renrinix.arsdk.arsync;

public class ARSyncException extends Exception
{
    private ARSYNC_ERROR_ENUM error;

    public ARSyncException()
    {
        this(ARSYNC_ERROR_ENUM.ARSYNC_ERROR);
    }

    public ARSyncException(ARSYNC_ERROR_ENUM error)
    {
        super(String.valueOf(error));
        this.error = error;
    }

    public ARSyncException(int error)
    {
        this(ARSYNC_ERROR_ENUM.getFromValue(error));
    }

    public ARSYNC_ERROR_ENUM getError()
    {
        return error;
    }

    public void setError(ARSYNC_ERROR_ENUM error)
    {
        this.error = error;
    }

    public String toString()
    {
        return "ARSyncException [" + error + "]";
    }
}
