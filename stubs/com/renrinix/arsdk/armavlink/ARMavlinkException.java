// Stand-in for the drone SDK's mission file exception: a mission file could not be written or read.
package com.renrinix.arsdk.armavlink;

public class ARMavlinkException extends Exception
{
    public ARMavlinkException(String message)
    {
        super(message);
    }

    public ARMavlinkException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
