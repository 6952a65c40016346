// Stand-in for the drone SDK's listener of the decoded command JumpingSumoRoadPlanStateScriptDeleteChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoRoadPlanStateScriptDeleteChangedListener {
    void onJumpingSumoRoadPlanStateScriptDeleteChangedUpdate(ARCOMMANDS_JUMPINGSUMO_ROADPLANSTATE_SCRIPTDELETECHANGED_RESULTCODE_ENUM resultCode);
}
