package com.renrinix.freeflight.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.annotation.NonNull;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Manager in charge of internet connectivity status of the device and notifying all
 * listeners once its status changes.
 *
 * To make this class work properly, an instance must be started by calling {@link #start()}. Thus,
 * it will subscribe to broadcasts announcing about changing connectivity statuses, it will perform
 * internet connectivity checks itself. Once its usage is finished, {@link #stop()} should be
 * called. Otherwise, the system resources and memory will be leaked!
 *
 * Listeners to be notified once an internet connectivity status changes must be registered by
 * {@link #registerListener(Listener)} and removed by {@link #unregisterListener(Listener)}.
 *
 * While a check is still waiting for its result, further checks are skipped.
 */
public class InternetStatusManager
{
    /**
     * Interface definition for a callback to be invoked when an internet connectivity status
     * changes.
     */
    public interface Listener
    {
        /**
         * Called once an internet connectivity status changes.
         *
         * @param isAvailable If set to {@code true}, an internet is available. Otherwise, it's not.
         */
        void onInternetStatusChanged(boolean isAvailable);
    }

    /**
     * A copy-on-write set lets listeners register or unregister while notifyListeners is
     * iterating, and a listener added twice is stored once.
     */
    @NonNull
    private Set<Listener> mInternetStatusListeners = new CopyOnWriteArraySet<>();

    @NonNull
    private final Context mContext;
    @NonNull
    private final InternetConnectionCheckListener mInternetConnectionCheckListener =
            new InternetConnectionCheckListener();

    /**
     * Starts false, so listeners that register before the first check finishes are told the
     * internet is unavailable.
     */
    private boolean mInternetAvailable = false;

    @NonNull
    private final BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Every connectivity broadcast starts a check, but one is skipped while an earlier
            // check is still pending.
            checkInternetConnection();
        }
    };

    public InternetStatusManager(@NonNull Context context)
    {
        mContext = context;
    }

    /**
     * Starts the manager up. Once it's started, {@link ConnectivityManager#CONNECTIVITY_ACTION} will
     * be handled inside {@link #mConnectivityReceiver} and internet connectivity checks will
     * be performed so that all registered listeners might be notified once internet connectivity is
     * available or lost.
     */
    public void start()
    {
        // Register before the first check so no connectivity change is missed between the two
        // steps; stop must be paired with this or the receiver leaks.
        mContext.registerReceiver(mConnectivityReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        checkInternetConnection();
    }

    /**
     * Stops the manager by unregistering {@link #mConnectivityReceiver}.
     */
    public void stop()
    {
        mContext.unregisterReceiver(mConnectivityReceiver);
    }

    /**
     * Registers a listener to be notified once internet connectivity status changes.
     *
     * @param listener Listener to be registered.
     */
    public void registerListener(@NonNull final Listener listener)
    {
        mInternetStatusListeners.add(listener);
        // A new listener gets the current state right away instead of waiting for the next change.
        listener.onInternetStatusChanged(mInternetAvailable);
    }

    /**
     * Unregisters a listener. Once internet connectivity status changes, a listener won't get
     * notified.
     *
     * @param listener Listener to be unregistered.
     */
    public void unregisterListener(@NonNull Listener listener)
    {
        mInternetStatusListeners.remove(listener);
    }

    public boolean isInternetAvailable()
    {
        return mInternetAvailable;
    }

    /**
     * Guarded by the pending flag so only one check runs at a time; broadcasts that arrive during
     * a check do not queue another one.
     */
    private void checkInternetConnection()
    {
        if (!mInternetConnectionCheckListener.mWaitingResult)
        {
            mInternetConnectionCheckListener.markWaiting();
            InternetConnectionChecker internetConnectionChecker =
                    new InternetConnectionChecker(mInternetConnectionCheckListener);
            internetConnectionChecker.performCheck(mContext);
        }
    }

    private void notifyListeners()
    {
        for (Listener listener : mInternetStatusListeners)
        {
            listener.onInternetStatusChanged(mInternetAvailable);
        }
    }

    /**
     * Keeps the single-check-in-flight flag and turns raw check results into change notifications.
     */
    private class InternetConnectionCheckListener
            implements InternetConnectionChecker.Listener
    {
        /**
         * Set on the caller's thread and cleared from the checker's thread, with no
         * synchronization between them.
         */
        private boolean mWaitingResult = false;

        private void markWaiting()
        {
            mWaitingResult = true;
        }

        @Override
        public void onCheck(boolean isConnected)
        {
            // Listeners are told only when the value flips; repeated identical results are not
            // sent again.
            if (mInternetAvailable != isConnected)
            {
                mInternetAvailable = isConnected;
                notifyListeners();
            }
            // Cleared after notifying, so a check started from inside a listener callback is still
            // skipped.
            mWaitingResult = false;
        }
    }
}
