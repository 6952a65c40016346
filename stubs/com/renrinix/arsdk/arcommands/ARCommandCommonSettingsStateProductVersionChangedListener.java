// Stand-in for the drone SDK's listener of the decoded command CommonSettingsStateProductVersionChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonSettingsStateProductVersionChangedListener {
    void onCommonSettingsStateProductVersionChangedUpdate(String software, String hardware);
}
