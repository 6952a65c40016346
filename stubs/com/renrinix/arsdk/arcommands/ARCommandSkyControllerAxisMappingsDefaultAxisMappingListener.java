// Stand-in for the drone SDK's listener of the decoded command SkyControllerAxisMappingsDefaultAxisMapping.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerAxisMappingsDefaultAxisMappingListener {
    void onSkyControllerAxisMappingsDefaultAxisMappingUpdate();
}
