package com.renrinix.freeflight.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class InternetConnectionChecker
{
    /**
     * Both probes target this one address, so a network that blocks it reports no internet even if
     * other hosts are reachable.
     */
    private static final String GOOGLE_PUBLIC_DNS_IP = "8.8.8.8";
    /**
     * Milliseconds per connect attempt; with the fallback, a failed check can take about 4000 ms
     * in total.
     */
    private static final int TIMEOUT = 2000;

    private static final int DNS_PORT = 53;
    private static final int HTTP_PORT = 80;

    /**
     * Interface definition for a callback to be invoked when an internet connection status
     * is returned.
     */
    public interface Listener
    {
        /**
         * Called once an internet connection status is obtained.
         *
         * @param isConnected If {@code true}, the internet connection is available. Otherwise, the
         *                    internet is not available.
         */
        void onCheck(boolean isConnected);
    }

    @Nullable
    private final Listener mListener;

    public InternetConnectionChecker(@Nullable Listener listener)
    {
        mListener = listener;
    }

    /**
     * Runs on whichever thread produced the result: the worker thread after a probe, or the
     * caller's thread when there is no network.
     */
    protected void notifyListener(boolean isConnected)
    {
        if (mListener != null)
            mListener.onCheck(isConnected);
    }

    /**
     * Performs an internet connection status check. Results are returned asynchronously, {@link
     * Listener#onCheck(boolean)} is called once they're ready.
     *
     * @param context Context.
     */
    public void performCheck(@NonNull final Context context)
    {
        final ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the sockets are never tried and the listener hears false at once,
        // on the calling thread.
        if (ConnectivityChecker.isConnected(cm))
        {
            // Probing blocks for up to the timeout per port, so it runs on a new thread; each call
            // starts its own thread and does no deduplication.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // We're checking connection by opening a TCP connection to a common DNS
                    // on port 53.
                    boolean isConnected = canConnectTo(GOOGLE_PUBLIC_DNS_IP, DNS_PORT, TIMEOUT);

                    // If that fails, we try the same DNS server through TCP on the HTTP port.
                    if (!isConnected)
                        isConnected = canConnectTo(GOOGLE_PUBLIC_DNS_IP, HTTP_PORT, TIMEOUT);
                    // Called exactly once per check, with the result of the last probe attempted.
                    notifyListener(isConnected);
                }
            }).start();

        }
        else
            notifyListener(false);
    }

    /**
     * Synchronous method for getting an internet connection status. Must not be called on a main
     * thread which otherwise will probably cause an ANR.
     *
     * @param context Context.
     * @return If {@code true}, the internet is available. Otherwise, it's not.
     */
    @WorkerThread
    public boolean check(@NonNull Context context)
    {
        final ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;
        // Without an active network this returns false immediately and opens no socket.
        if (ConnectivityChecker.isConnected(cm))
        {
            isConnected = canConnectTo(GOOGLE_PUBLIC_DNS_IP, DNS_PORT, TIMEOUT);
            // Fallback method:
            if (!isConnected)
                isConnected = canConnectTo(GOOGLE_PUBLIC_DNS_IP, HTTP_PORT, TIMEOUT);
        }
        return isConnected;
    }

    /**
     * Returns true only if a TCP connect finishes within the timeout; every IOException, including
     * the timeout, gives false.
     */
    private boolean canConnectTo(@NonNull String ip, int port, int timeout)
    {
        boolean canConnect = false;
        Socket socket = null;
        try
        {
            socket = new Socket();
            // The probed address (host:port) may be set by the system property
            // freeflight.internetcheck.url.
            final String probe = System.getProperty("freeflight.internetcheck.url", ip + ":" + port);
            socket.connect(new InetSocketAddress(probe.substring(0, probe.lastIndexOf(':')),
                    Integer.parseInt(probe.substring(probe.lastIndexOf(':') + 1))), timeout);
            canConnect = true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The socket is closed on success and on failure alike; a failure to close is ignored
            // because the result is already known.
            if (socket != null)
            {
                try
                {
                    socket.close();
                }
                catch (IOException ex) {}
            }
        }
        return canConnect;
    }
}
