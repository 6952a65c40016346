// Stand-in for the drone SDK's listener of the decoded command SkyControllerButtonMappingsSetButtonMapping.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerButtonMappingsSetButtonMappingListener {
    void onSkyControllerButtonMappingsSetButtonMappingUpdate(int key_id, String mapping_uid);
}
