// Stand-in for the drone SDK's listener of the decoded command SkyControllerAxisMappingsSetAxisMapping.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerAxisMappingsSetAxisMappingListener {
    void onSkyControllerAxisMappingsSetAxisMappingUpdate(int axis_id, String mapping_uid);
}
