// Stand-in for the drone SDK's listener of the decoded command CommonSettingsStateAutoCountryChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonSettingsStateAutoCountryChangedListener {
    void onCommonSettingsStateAutoCountryChangedUpdate(byte automatic);
}
