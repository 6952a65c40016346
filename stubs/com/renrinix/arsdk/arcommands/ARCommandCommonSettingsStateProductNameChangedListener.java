// Stand-in for the drone SDK's listener of the decoded command CommonSettingsStateProductNameChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonSettingsStateProductNameChangedListener {
    void onCommonSettingsStateProductNameChangedUpdate(String name);
}
