// Stand-in for the drone SDK's listener of the decoded command JumpingSumoRoadPlanStateScriptUploadChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoRoadPlanStateScriptUploadChangedListener {
    void onJumpingSumoRoadPlanStateScriptUploadChangedUpdate(ARCOMMANDS_JUMPINGSUMO_ROADPLANSTATE_SCRIPTUPLOADCHANGED_RESULTCODE_ENUM resultCode);
}
