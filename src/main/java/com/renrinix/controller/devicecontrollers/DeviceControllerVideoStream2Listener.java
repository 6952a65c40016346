/*
 * Callbacks for a video stream receiver: it hands over the SPS and PPS buffers, asks for a free
 * buffer index, reports each filled buffer with its access-unit timing and metadata details, and
 * signals when video becomes available, fails or stops.
 */
package com.renrinix.controller.devicecontrollers;

import com.renrinix.arsdk.arstream2.ARSTREAM2_STREAM_RECEIVER_AU_SYNC_TYPE_ENUM;

import java.nio.ByteBuffer;

public interface DeviceControllerVideoStream2Listener {

    ByteBuffer[] onSpsPpsReady(ByteBuffer sps, ByteBuffer pps);

    int getFreeBuffer();

    void onBufferReady(int buffId, long buffSize, int auIndex, long auTimestamp, int auTimestampShift,
                       long auIoBufferAddr, long auIoBufferSize,
                       long auMetadataBufferAddr, ARSTREAM2_STREAM_RECEIVER_AU_SYNC_TYPE_ENUM auSyncType,
                       int auMetadataBufferSize, int seekTimestampShift, int auSliceCount);


    void onVideoAvailable();

    void onVideoError();

    void onVideoStopped();
}
