// Stand-in for the drone SDK's listener of the decoded command JumpingSumoRoadPlanScriptUploaded.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoRoadPlanScriptUploadedListener {
    void onJumpingSumoRoadPlanScriptUploadedUpdate(String uuid, String md5Hash);
}
