// Stand-in for the drone SDK's listener of the decoded command CommonControllerStateIsPilotingChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonControllerStateIsPilotingChangedListener {
    void onCommonControllerStateIsPilotingChangedUpdate(byte piloting);
}
