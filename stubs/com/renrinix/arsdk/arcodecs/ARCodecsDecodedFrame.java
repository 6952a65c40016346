// Stand-in for the drone SDK's decoded video frame: its picture components, size and frame flags.
package com.renrinix.arsdk.arcodecs;

import com.renrinix.arsdk.lynx.ARCodecsComponent;

public class ARCodecsDecodedFrame
{
    private ARCodecsComponent[] componentArray;
    private int width;
    private int height;
    private int missed;
    private boolean isIFrame;

    public ARCodecsDecodedFrame()
    {
    }

    void set(ARCodecsComponent[] componentArray, int width, int height)
    {
        this.componentArray = componentArray;
        this.width = width;
        this.height = height;
    }

    public ARCodecsComponent[] getComponentArray() { return componentArray; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getMissed() { return missed; }
    public void setMissed(int missed) { this.missed = missed; }
    public boolean isIFrame() { return isIFrame; }
    public void setIsIFrame(boolean isIFrame) { this.isIFrame = isIFrame; }
}
