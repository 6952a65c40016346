// Stand-in for the drone SDK's listener of the decoded command MapperGrab.
package com.renrinix.arsdk.arcommands;

public interface ARCommandMapperGrabListener {
    void onMapperGrabUpdate(int buttons, int axes);
}
