// Stand-in for the drone SDK's listener of the decoded command SkyControllerGamepadInfosStateGamepadControl.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerGamepadInfosStateGamepadControlListener {
    void onSkyControllerGamepadInfosStateGamepadControlUpdate(ARCOMMANDS_SKYCONTROLLER_GAMEPADINFOSSTATE_GAMEPADCONTROL_TYPE_ENUM type, int id, String name);
}
