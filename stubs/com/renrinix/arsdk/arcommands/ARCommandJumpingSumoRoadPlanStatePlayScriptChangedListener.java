// Stand-in for the drone SDK's listener of the decoded command JumpingSumoRoadPlanStatePlayScriptChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoRoadPlanStatePlayScriptChangedListener {
    void onJumpingSumoRoadPlanStatePlayScriptChangedUpdate(ARCOMMANDS_JUMPINGSUMO_ROADPLANSTATE_PLAYSCRIPTCHANGED_RESULTCODE_ENUM resultCode);
}
