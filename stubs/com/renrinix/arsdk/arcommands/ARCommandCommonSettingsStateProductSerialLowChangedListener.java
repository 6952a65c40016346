// Stand-in for the drone SDK's listener of the decoded command CommonSettingsStateProductSerialLowChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonSettingsStateProductSerialLowChangedListener {
    void onCommonSettingsStateProductSerialLowChangedUpdate(String low);
}
