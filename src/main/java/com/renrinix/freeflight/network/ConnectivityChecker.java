package com.renrinix.freeflight.network;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;

/**
 * Thin wrappers over the active network reported by ConnectivityManager; a state of connecting
 * counts as connected, so a true result does not promise traffic can flow yet.
 */
public class ConnectivityChecker
{
    /**
     * Determines whether the device is connected to a network.
     *
     * @param cm Instance of a {@link ConnectivityManager}.
     * @return {@code true} if the device is connected. Otherwise, returns {@code false}.
     */
    public static boolean isConnected(@NonNull ConnectivityManager cm)
    {
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Determines a type of connection.
     *
     * @param cm Instance of a {@link ConnectivityManager}.
     * @param type A type of connection. For more details, see {@link ConnectivityManager}.
     *
     * @return {@code true} if the device is connected with a type given. Otherwise, returns
     *          {@code false}.
     */
    public static boolean isConnectedWith(@NonNull ConnectivityManager cm, int type)
    {
        // A null active network means no connection at all, so the type is only compared when a
        // network exists and is connected or connecting.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting()
                && activeNetwork.getType() == type;
    }
}
