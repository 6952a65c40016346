// Stand-in for the drone SDK's listener of the decoded command SkyControllerButtonMappingsDefaultButtonMapping.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerButtonMappingsDefaultButtonMappingListener {
    void onSkyControllerButtonMappingsDefaultButtonMappingUpdate();
}
