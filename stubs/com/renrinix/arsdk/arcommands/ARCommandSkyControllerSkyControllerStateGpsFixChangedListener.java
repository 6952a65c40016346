// Stand-in for the drone SDK's listener of the decoded command SkyControllerSkyControllerStateGpsFixChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerSkyControllerStateGpsFixChangedListener {
    void onSkyControllerSkyControllerStateGpsFixChangedUpdate(byte fixed);
}
