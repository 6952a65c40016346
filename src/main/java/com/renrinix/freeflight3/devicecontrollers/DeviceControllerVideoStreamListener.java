/*
 * Callback through which a video stream hands over each received ARFrame.
 */
package com.renrinix.freeflight3.devicecontrollers;

import com.renrinix.freeflight3.video.ARFrame;

public interface DeviceControllerVideoStreamListener {

    void onReceiveFrame(ARFrame frame);
}
