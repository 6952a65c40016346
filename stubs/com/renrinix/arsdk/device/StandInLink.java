// Part of the stand-in drone (see StandInDevice): the app-side end of an in-process link, where the
// stand-in device delivers the frames it sends to the app.
package com.renrinix.arsdk.device;

public interface StandInLink {
    /** Called by the device with one frame for the app's buffer bufferId. */
    void deliver(int bufferId, byte[] frame);
}
