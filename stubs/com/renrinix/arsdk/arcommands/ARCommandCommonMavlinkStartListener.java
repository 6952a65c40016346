// Stand-in for the drone SDK's listener of the decoded command CommonMavlinkStart.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonMavlinkStartListener {
    void onCommonMavlinkStartUpdate(String filepath, ARCOMMANDS_COMMON_MAVLINK_START_TYPE_ENUM type);
}
