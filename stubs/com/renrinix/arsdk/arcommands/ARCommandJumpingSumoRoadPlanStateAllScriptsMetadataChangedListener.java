// Stand-in for the drone SDK's listener of the decoded command JumpingSumoRoadPlanStateAllScriptsMetadataChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoRoadPlanStateAllScriptsMetadataChangedListener {
    void onJumpingSumoRoadPlanStateAllScriptsMetadataChangedUpdate();
}
