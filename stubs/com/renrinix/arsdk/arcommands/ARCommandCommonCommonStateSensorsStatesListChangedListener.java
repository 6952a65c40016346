// Stand-in for the drone SDK's listener of the decoded command CommonCommonStateSensorsStatesListChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonCommonStateSensorsStatesListChangedListener {
    void onCommonCommonStateSensorsStatesListChangedUpdate(ARCOMMANDS_COMMON_COMMONSTATE_SENSORSSTATESLISTCHANGED_SENSORNAME_ENUM sensor_name, byte sensor_state);
}
