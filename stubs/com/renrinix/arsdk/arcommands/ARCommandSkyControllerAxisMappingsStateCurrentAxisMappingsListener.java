// Stand-in for the drone SDK's listener of the decoded command SkyControllerAxisMappingsStateCurrentAxisMappings.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerAxisMappingsStateCurrentAxisMappingsListener {
    void onSkyControllerAxisMappingsStateCurrentAxisMappingsUpdate(int axis_id, String mapping_uid);
}
