// Stand-in for the drone SDK's listener of the decoded command JumpingSumoDebugUserScriptStateUserScriptParsed.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoDebugUserScriptStateUserScriptParsedListener {
    void onJumpingSumoDebugUserScriptStateUserScriptParsedUpdate(byte success, String message);
}
