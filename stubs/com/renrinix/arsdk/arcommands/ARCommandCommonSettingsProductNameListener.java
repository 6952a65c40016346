// Stand-in for the drone SDK's listener of the decoded command CommonSettingsProductName.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonSettingsProductNameListener {
    void onCommonSettingsProductNameUpdate(String name);
}
