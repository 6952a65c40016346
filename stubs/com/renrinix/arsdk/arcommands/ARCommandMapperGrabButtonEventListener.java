// Stand-in for the drone SDK's listener of the decoded command MapperGrabButtonEvent.
package com.renrinix.arsdk.arcommands;

public interface ARCommandMapperGrabButtonEventListener {
    void onMapperGrabButtonEventUpdate(int button, int event);
}
