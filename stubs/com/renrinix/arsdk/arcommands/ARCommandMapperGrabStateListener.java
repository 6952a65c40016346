// Stand-in for the drone SDK's listener of the decoded command MapperGrabState.
package com.renrinix.arsdk.arcommands;

public interface ARCommandMapperGrabStateListener {
    void onMapperGrabStateUpdate(int buttons, int axes, int buttons_state);
}
