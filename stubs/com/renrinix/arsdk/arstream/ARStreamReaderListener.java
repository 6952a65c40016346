// Stand-in for the drone SDK's video stream reader callback: told of each frame received (or of a
// buffer too small, or of the end); it returns the buffer to fill next.
package com.renrinix.arsdk.arstream;

import com.renrinix.arsdk.arsal.ARNativeData;

public interface ARStreamReaderListener
{
    ARNativeData didUpdateFrameStatus(ARSTREAM_READER_CAUSE_ENUM cause, ARNativeData currentFrame, boolean isFlushFrame,
                                      int nbSkippedFrames, int newBufferCapacity);
}
