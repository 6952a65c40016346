/*
 * Callback for a remote's battery level; FrameResolver sends it as 0 to 255.
 */
package com.renrinix.freeflight3;

public interface OnRemoteBatteryListener
{
    void onBatteryChange(int batteryLevel);
}
