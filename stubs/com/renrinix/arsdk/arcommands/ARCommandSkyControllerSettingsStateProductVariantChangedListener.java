// Stand-in for the drone SDK's listener of the decoded command SkyControllerSettingsStateProductVariantChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerSettingsStateProductVariantChangedListener {
    void onSkyControllerSettingsStateProductVariantChangedUpdate(ARCOMMANDS_SKYCONTROLLER_SETTINGSSTATE_PRODUCTVARIANTCHANGED_VARIANT_ENUM variant);
}
