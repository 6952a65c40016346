package com.renrinix.freeflight.flightplan.mavlink;

import android.support.annotation.NonNull;

public interface MavlinkStateListener {

    /**
     * The meaning of the state value is not defined here.
     */
    void onMavlinkStateChanged(int state);

    /**
     *
     * Called when the mavlink file has been generated and
     * can be sent
     *
     * @param filePath the path of the mavlink file to send
     */
    void onCreateMavlinkFileToSend(@NonNull String filePath);

}
