// Stand-in for the drone SDK's file transfer exception: carries the SDK error code.
package com.renrinix.arsdk.ardatatransfer;

public class ARDataTransferException extends Exception
{
    private ARDATATRANSFER_ERROR_ENUM error;

    public ARDataTransferException()
    {
        this(ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_ERROR);
    }

    public ARDataTransferException(ARDATATRANSFER_ERROR_ENUM error)
    {
        super(String.valueOf(error));
        this.error = error;
    }

    public ARDataTransferException(int error)
    {
        this(ARDATATRANSFER_ERROR_ENUM.getFromValue(error));
    }

    public ARDATATRANSFER_ERROR_ENUM getError()
    {
        return error;
    }

    public void setError(ARDATATRANSFER_ERROR_ENUM error)
    {
        this.error = error;
    }

    public String toString()
    {
        return "ARDataTransferException [" + error + "]";
    }
}
