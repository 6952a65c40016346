// Stand-in for the drone SDK's listener of the decoded command JumpingSumoDebugUserScriptUserScriptUploaded.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoDebugUserScriptUserScriptUploadedListener {
    void onJumpingSumoDebugUserScriptUserScriptUploadedUpdate();
}
