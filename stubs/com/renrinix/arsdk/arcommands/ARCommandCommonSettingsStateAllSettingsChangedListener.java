// Stand-in for the drone SDK's listener of the decoded command CommonSettingsStateAllSettingsChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonSettingsStateAllSettingsChangedListener {
    void onCommonSettingsStateAllSettingsChangedUpdate();
}
