// Stand-in for the drone SDK's listener of the decoded command CommonSettingsStateResetChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonSettingsStateResetChangedListener {
    void onCommonSettingsStateResetChangedUpdate();
}
