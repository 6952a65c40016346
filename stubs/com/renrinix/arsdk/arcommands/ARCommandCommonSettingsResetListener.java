// Stand-in for the drone SDK's listener of the decoded command CommonSettingsReset.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonSettingsResetListener {
    void onCommonSettingsResetUpdate();
}
