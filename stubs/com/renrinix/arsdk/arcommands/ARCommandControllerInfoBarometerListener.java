// Stand-in for the drone SDK's listener of the decoded command ControllerInfoBarometer.
package com.renrinix.arsdk.arcommands;

public interface ARCommandControllerInfoBarometerListener {
    void onControllerInfoBarometerUpdate(float pressure, long timestamp);
}
