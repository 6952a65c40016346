// Stand-in for the drone SDK's listener of the decoded command CommonSettingsAutoCountry.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonSettingsAutoCountryListener {
    void onCommonSettingsAutoCountryUpdate(byte automatic);
}
