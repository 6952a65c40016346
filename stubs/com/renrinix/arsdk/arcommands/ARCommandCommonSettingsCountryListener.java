// Stand-in for the drone SDK's listener of the decoded command CommonSettingsCountry.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonSettingsCountryListener {
    void onCommonSettingsCountryUpdate(String code);
}
