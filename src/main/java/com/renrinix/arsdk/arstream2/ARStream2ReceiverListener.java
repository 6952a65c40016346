package com.renrinix.arsdk.arstream2;

import java.nio.ByteBuffer;

/**
 * Listener of the ARStream2 receiver.
 */
public interface ARStream2ReceiverListener
{
    /**
     * Called when a received frame is ready to be consumed.
     * @param bufferId buffer ID of received frame
     * @param auAddr address of received frame
     * @param auSize size of received frame
     * @param auMetadataAddr address of the metadata of received frame
     * @param auMetadataSize size of the metadata of received frame
     * @param auTimestamp timestamp of received frame
     * @param auTimestampShifted shifted timestamp of received frame
     * @param auTimestampRaw raw timestamp of received frame
     * @param auSyncType synchronization type of received frame
     * @param isComplete indicates if received frame is complete or not
     * @param hasErrors indicates if received frame has errors or not
     * @param ancillaryBufferSize size of the ancillary buffer
     */
    public void onBufferReady(int bufferId,
                      long auAddr,
                      int auSize,
                      long auMetadataAddr,
                      int auMetadataSize,
                      long auTimestamp,
                      long auTimestampShifted,
                      long auTimestampRaw,
                      ARSTREAM2_STREAM_RECEIVER_AU_SYNC_TYPE_ENUM auSyncType,
                      int isComplete,
                      int hasErrors,
                      int ancillaryBufferSize);

    /**
     * Called when SPS/PPS must be handled.
     * @param sps SPS buffer
     * @param pps PPS buffer
     * @return the buffers to use
     */
    public ByteBuffer[] onSpsPpsReady(ByteBuffer sps, ByteBuffer pps);
    
    /**
     * Called when a free buffer is needed.
     * @return the id of a free buffer
     */
    public int getFreeBuffer ();
}
