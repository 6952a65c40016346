// Stand-in for the drone SDK's video stream reader (the native one reassembles fragmented frames
// and acknowledges them). Here each data received on the video buffer of the network manager is a
// whole frame: the data runnable copies it into the listener's buffer (asking for a bigger one when
// it does not fit) and hands it over as a complete, independent frame. No acknowledgement is sent;
// the ack runnable only lasts as long as the reader.
package com.renrinix.arsdk.arstream;

import com.renrinix.arsdk.arnetwork.ARNETWORK_ERROR_ENUM;
import com.renrinix.arsdk.arnetwork.ARNetworkIOBufferParam;
import com.renrinix.arsdk.arnetwork.ARNetworkManager;
import com.renrinix.arsdk.arnetworkal.ARNETWORKAL_FRAME_TYPE_ENUM;
import com.renrinix.arsdk.arsal.ARNativeData;

import java.util.concurrent.CountDownLatch;

public class ARStreamReader
{
    private static final int READ_TIMEOUT_MS = 100;
    private static final int MAX_FRAME_SIZE = 1024 * 1024;

    private final ARNetworkManager netManager;
    private final int dataBufferId;
    private final ARStreamReaderListener listener;
    private final CountDownLatch stopped = new CountDownLatch(1);
    private ARNativeData currentFrame;

    /**
     * ackBufferId and maxFragmentSize are ignored in this stub, while the SDK reader uses them to
     * reassemble and acknowledge fragments.
     */
    public ARStreamReader(ARNetworkManager netManager, int dataBufferId, int ackBufferId, ARNativeData frameBuffer,
                          ARStreamReaderListener listener, int maxFragmentSize)
    {
        this.netManager = netManager;
        this.dataBufferId = dataBufferId;
        this.listener = listener;
        this.currentFrame = frameBuffer;
    }

    /**
     * maxFragmentSize and maxNumberOfFragment are ignored in this stub, unlike the SDK, which
     * sizes the data buffer from them; here one whole frame of up to MAX_FRAME_SIZE bytes fits.
     */
    public static ARNetworkIOBufferParam newDataARNetworkIOBufferParam(int bufferId, int maxFragmentSize, int maxNumberOfFragment)
    {
        return new ARNetworkIOBufferParam(bufferId, ARNETWORKAL_FRAME_TYPE_ENUM.ARNETWORKAL_FRAME_TYPE_DATA_LOW_LATENCY,
                0, 0, 0, 1, MAX_FRAME_SIZE, true);
    }

    public static ARNetworkIOBufferParam newAckARNetworkIOBufferParam(int bufferId)
    {
        return new ARNetworkIOBufferParam(bufferId, ARNETWORKAL_FRAME_TYPE_ENUM.ARNETWORKAL_FRAME_TYPE_DATA,
                0, 0, 0, 1, 64, true);
    }

    public Runnable getDataRunnable()
    {
        return new Runnable()
        {
            @Override
            public void run()
            {
                ARNativeData received = new ARNativeData(MAX_FRAME_SIZE);
                while (stopped.getCount() > 0)
                {
                    if (netManager == null
                            || netManager.readDataWithTimeout(dataBufferId, received, READ_TIMEOUT_MS) != ARNETWORK_ERROR_ENUM.ARNETWORK_OK
                            || currentFrame == null)
                    {
                        continue;
                    }
                    int size = received.getDataSize();
                    if (currentFrame.getCapacity() < size)
                    {
                        ARNativeData small = currentFrame;
                        currentFrame = listener.didUpdateFrameStatus(ARSTREAM_READER_CAUSE_ENUM.ARSTREAM_READER_CAUSE_FRAME_TOO_SMALL, small, false, 0, size);
                        if (currentFrame == null)
                        {
                            continue;
                        }
                        listener.didUpdateFrameStatus(ARSTREAM_READER_CAUSE_ENUM.ARSTREAM_READER_CAUSE_COPY_COMPLETE, small, false, 0, 0);
                    }
                    currentFrame.setData(received.getByteData(), size);
                    currentFrame = listener.didUpdateFrameStatus(ARSTREAM_READER_CAUSE_ENUM.ARSTREAM_READER_CAUSE_FRAME_COMPLETE, currentFrame, true, 0, 0);
                }
                if (currentFrame != null)
                {
                    listener.didUpdateFrameStatus(ARSTREAM_READER_CAUSE_ENUM.ARSTREAM_READER_CAUSE_CANCEL, currentFrame, false, 0, 0);
                }
            }
        };
    }

    public Runnable getAckRunnable()
    {
        return new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    stopped.await();
                }
                catch (InterruptedException e)
                {
                    Thread.currentThread().interrupt();
                }
            }
        };
    }

    public void stop()
    {
        stopped.countDown();
    }

    public boolean dispose()
    {
        return stopped.getCount() == 0;
    }
}
