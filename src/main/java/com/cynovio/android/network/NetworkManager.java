package com.cynovio.android.network;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the active network and registers {@link NetworkReceiver}s for its changes.
 *
 * <h2>Permissions</h2>
 * <ul>
 * <li><em>android.permission.ACCESS_NETWORK_STATE</em></li>
 * </ul>
 */
public final class NetworkManager {
    /**
     * The type reported when no network is active.
     */
    public static final int TYPE_NONE = -1;

    private NetworkManager() {
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // getSystemService may give null, which counts as no active network.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * Returns the type of the active network, as {@link ConnectivityManager#TYPE_MOBILE} (0) or
     * {@link ConnectivityManager#TYPE_WIFI} (1), or {@link #TYPE_NONE} when none is active.
     *
     * @param context a context
     * @return the network type
     */
    public static int getType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // TYPE_NONE is -1, outside the non-negative ConnectivityManager types, so callers can tell
        // "no network" apart from any type.
        return info == null ? TYPE_NONE : info.getType();
    }

    /**
     * Returns whether the active network is connected.
     *
     * @param context a context
     * @return true when connected
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * Registers the receiver for connectivity changes.
     *
     * @param context  a context
     * @param receiver the receiver
     */
    public static void registerReceiver(Context context, NetworkReceiver receiver) {
        // The application context keeps the registration from being tied to a shorter-lived
        // context. unregisterReceiver uses the same context to match it. Other applications cannot
        // send to a not-exported receiver.
        context.getApplicationContext().registerReceiver(receiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Unregisters the receiver.
     *
     * @param context  a context
     * @param receiver the receiver
     */
    public static void unregisterReceiver(Context context, NetworkReceiver receiver) {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so
        // repeated calls are harmless.
        try {
            context.getApplicationContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // Not registered.
        }
    }
}
