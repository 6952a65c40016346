// Stand-in for the drone SDK's listener of the decoded command CommonSettingsStateCountryChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonSettingsStateCountryChangedListener {
    void onCommonSettingsStateCountryChangedUpdate(String country);
}
