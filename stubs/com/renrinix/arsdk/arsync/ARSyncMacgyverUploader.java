// Stand-in for the drone SDK's flight-data (Macgyver) uploader. The upload server can't be had and
// no address is configured for it, so the uploader runs until it is cancelled without sending
// anything; pause/resume only gate that loop.
package com.renrinix.arsdk.arsync;

public class ARSyncMacgyverUploader
{
    private final Object lock = new Object();
    private boolean paused;
    private boolean cancelled;
    private boolean disposed;

    public ARSyncMacgyverUploader(String filesFolder, String applicationVersion, String controllerModel,
                                  String controllerType, double latitude, double longitude, Object arg) throws ARSyncException
    {
        if (filesFolder == null)
        {
            throw new ARSyncException(ARSYNC_ERROR_ENUM.ARSYNC_ERROR_BAD_PARAMETER);
        }
    }

    public Runnable getUploaderRunnable()
    {
        return new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (lock)
                {
                    while (!cancelled && !disposed)
                    {
                        try
                        {
                            lock.wait();
                        }
                        catch (InterruptedException e)
                        {
                            return;
                        }
                    }
                }
            }
        };
    }

    public void pause()
    {
        synchronized (lock)
        {
            paused = true;
            lock.notifyAll();
        }
    }

    public void resume()
    {
        synchronized (lock)
        {
            paused = false;
            lock.notifyAll();
        }
    }

    public void cancelThread()
    {
        synchronized (lock)
        {
            cancelled = true;
            lock.notifyAll();
        }
    }

    public void dispose()
    {
        synchronized (lock)
        {
            disposed = true;
            lock.notifyAll();
        }
    }
}
