// Stand-in for the drone SDK's listener of the decoded command SkyControllerButtonMappingsStateCurrentButtonMappings.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerButtonMappingsStateCurrentButtonMappingsListener {
    void onSkyControllerButtonMappingsStateCurrentButtonMappingsUpdate(int key_id, String mapping_uid);
}
