/*
 * Tracks device connectivity through one lazily created instance that wraps a NetworkManager built
 * in initialize(Context). Until initialize runs, the three query methods log an error and return
 * fallback values: -1, null and false. Once initialized, the manager's listener sends each status
 * change to onNetworkStatusChanged. That method logs the current connectivity and publishes a
 * "network" ObserverData through ObserverManager, with the raw status as its code and a readable
 * type name as its message.
 */
package com.pridalio.android.gamebase;

import android.content.Context;

import com.pridalio.android.gamebase.base.NetworkManager;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.buildinfo.ObserverManager;
import com.pridalio.android.gamebase.observer.ObserverData;

final class NetworkStatusManager {
    /**
     * Holder-class idiom: the instance is created on the first call, and JVM class initialization
     * guarantees it is constructed only once, even across threads.
     */
    public static NetworkStatusManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The -1 returned before initialization is the same code that networkTypeName maps to
     * "undefined".
     */
    public int getNetworkType() {
        if (networkManager == null) {
            Logger.e("GamebaseNetworkManager", "Gamebase should be initialized first.");
            return -1;
        }

        return networkManager.getCurrentNetworkType();
    }

    public String getNetworkName() {
        if (networkManager == null) {
            Logger.e("GamebaseNetworkManager", "Gamebase should be initialized first.");
            return null;
        }

        return networkManager.getCurrentNetworkTypeName();
    }

    public boolean isNetworkConnected() {
        if (networkManager == null) {
            Logger.e("GamebaseNetworkManager", "Gamebase should be initialized first.");
            return false;
        }

        return networkManager.isConnected();
    }

    private static class InstanceHolder {
        private static final NetworkStatusManager instance = new NetworkStatusManager();
    }

    private NetworkStatusManager() {
    }

    /**
     * Must run before the query methods return real values. A second call builds a fresh
     * NetworkManager and attaches the same listener to it.
     */
    public void initialize(Context context) {
        networkManager = new NetworkManager(context);
        networkManager.setListener(statusListener);
    }

    /**
     * Turns a status code into an observer message: 0 gives "mobile", 1 gives "wifi" and 2 gives
     * "any". Both -1 and every other value give "undefined".
     */
    private String networkTypeName(int type) {
        String name;
        switch (type) {
            case 0:
                name = "mobile";
                break;
            case 1:
                name = "wifi";
                break;
            case 2:
                name = "any";
                break;
            case -1:
                name = "undefined";
                break;
            default:
                name = "undefined";
        }
        
        return name;
    }

    /**
     * Connectivity is read again through isNetworkConnected instead of being inferred from status.
     * The log therefore shows the manager's state at callback time. Example: status 1 publishes
     * code 1 with the message "wifi".
     */
    private void onNetworkStatusChanged(int status) {
        Logger.d("GamebaseNetworkManager", "onChangedStatus(" + status + ")");
        
        if (isNetworkConnected()) {
            Logger.v("GamebaseNetworkManager", "Network was connected");
        } else {
            Logger.v("GamebaseNetworkManager", "Network was disconnected");
        }
        
        ObserverData data = new ObserverData.Builder("network").setCode(status).setMessage(networkTypeName(status)).build();
        ObserverManager.INSTANCE.sendData(data);
    }

    /**
     * This method reference is bound to this instance. It is assigned during construction, so it
     * already exists when initialize passes it to setListener.
     */
    NetworkManager.NetworkListener statusListener = this::onNetworkStatusChanged;

    private NetworkManager networkManager;
}
