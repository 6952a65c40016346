// Stand-in for the drone SDK's listener of the decoded command CommonSettingsStateProductSerialHighChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonSettingsStateProductSerialHighChangedListener {
    void onCommonSettingsStateProductSerialHighChangedUpdate(String high);
}
