// Stand-in for the drone SDK's listener of the decoded command MapperGrabAxisEvent.
package com.renrinix.arsdk.arcommands;

public interface ARCommandMapperGrabAxisEventListener {
    void onMapperGrabAxisEventUpdate(int axis, byte value);
}
