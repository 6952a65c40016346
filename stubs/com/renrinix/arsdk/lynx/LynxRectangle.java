// Stand-in for the drone SDK's tracker rectangle, as returned by the native tracker (not available
// here).
package com.renrinix.arsdk.lynx;

public class LynxRectangle
{
    public float x;
    public float y;
    public float w;
    public float h;
    public boolean valid;

    public boolean isValid()
    {
        return valid;
    }
}
