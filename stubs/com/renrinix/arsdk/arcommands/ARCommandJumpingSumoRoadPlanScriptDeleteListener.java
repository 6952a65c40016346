// Stand-in for the drone SDK's listener of the decoded command JumpingSumoRoadPlanScriptDelete.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoRoadPlanScriptDeleteListener {
    void onJumpingSumoRoadPlanScriptDeleteUpdate(String uuid);
}
