// Stand-in for the drone SDK's listener of the decoded command DroneManagerDroneListItem.
package com.renrinix.arsdk.arcommands;

public interface ARCommandDroneManagerDroneListItemListener {
    void onDroneManagerDroneListItemUpdate(String serial, short model, String name, byte connection_order, byte active, byte visible, ARCOMMANDS_DRONE_MANAGER_SECURITY_ENUM security, byte has_saved_key, byte rssi);
}
