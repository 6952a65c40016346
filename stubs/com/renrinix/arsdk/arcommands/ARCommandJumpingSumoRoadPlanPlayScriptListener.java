// Stand-in for the drone SDK's listener of the decoded command JumpingSumoRoadPlanPlayScript.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoRoadPlanPlayScriptListener {
    void onJumpingSumoRoadPlanPlayScriptUpdate(String uuid);
}
