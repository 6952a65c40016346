// Stand-in for the drone SDK's listener of the decoded command MiniDronePilotingFlatTrim.
package com.renrinix.arsdk.arcommands;

public interface ARCommandMiniDronePilotingFlatTrimListener {
    void onMiniDronePilotingFlatTrimUpdate();
}
