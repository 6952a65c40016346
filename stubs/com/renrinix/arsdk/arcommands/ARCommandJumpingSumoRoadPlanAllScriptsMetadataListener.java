// Stand-in for the drone SDK's listener of the decoded command JumpingSumoRoadPlanAllScriptsMetadata.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoRoadPlanAllScriptsMetadataListener {
    void onJumpingSumoRoadPlanAllScriptsMetadataUpdate();
}
