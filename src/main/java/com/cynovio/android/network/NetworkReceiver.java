/*
 * Turns connectivity broadcasts into a callback that fires only when the active network's type
 * differs from the one last reported. onReceive(Context, Intent) drops other actions, reads the
 * active NetworkInfo from ConnectivityManager, and lets isSameNetworkAsLast decide whether to
 * forward it. isSameNetworkAsLast also records the new type in lastNetworkType. That field is the
 * only state, and it belongs to this receiver instance.
 */
package com.cynovio.android.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.cynovio.android.CynoVioLog;

/**
 * 네트워크 변화를 감지하는 BroadcastReceiver.
 *
 * <h2>Permissions</h2>
 * <ul>
 * <li><em>android.permission.ACCESS_NETWORK_STATE</em></li>
 * </ul>
 *
 * @see NetworkManager
 * @see NetworkInfo
 */
public abstract class NetworkReceiver extends BroadcastReceiver {

    /**
     * 로그 출력을 위한 TAG
     */
    private static final String TAG = NetworkReceiver.class.getSimpleName();

    /**
     * Type of the active network at the last forwarded broadcast. It is null before the first
     * broadcast and after a broadcast with no active network.
     */
    private Integer lastNetworkType;

    private boolean isSameNetworkAsLast(NetworkInfo networkInfo) {
        Integer nextNetworkType = networkInfo != null ? networkInfo.getType() : null;
        // Only the type is compared, not the connection state. For example, WIFI followed by WIFI
        // is suppressed even if isConnected changed. A null on either side never counts as the
        // same, so losing the network is always forwarded, and so is the network that follows.
        if (lastNetworkType != null && nextNetworkType != null && lastNetworkType.equals(nextNetworkType)) {
            CynoVioLog.d(TAG, "It is the same network type" +
                    "as the last received network type (" + lastNetworkType + ": " + networkInfo.isConnected() + ").");
            return true;
        }
        // Reached only when the type differs or is null, so the stored type tracks the last
        // forwarded value.
        lastNetworkType = nextNetworkType;
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }

        // Without a ConnectivityManager there is nothing to compare, so the broadcast is dropped
        // and lastNetworkType stays as it was.
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return;
        }

        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (!isSameNetworkAsLast(activeNetworkInfo)) {
            onReceive(activeNetworkInfo);
        }
    }

    private void logIntentInfo(Intent intent) {
        StringBuilder infoBuilder = new StringBuilder();
        infoBuilder.append("=================== NetworkReceiver Intent Info ===================").append('\n');
        infoBuilder.append("action: ").append(intent.getAction()).append('\n');
        infoBuilder.append("component: ").append(intent.getComponent()).append('\n');

        final Bundle extras = intent.getExtras();
        if (extras != null) {
            infoBuilder.append("extras: ").append('\n');
            for (String key : extras.keySet()) {
                final Object value = extras.get(key);
                infoBuilder.append("- ").append(key).append(": ").append(value).append('\n');
            }
        }
        infoBuilder.append("===================================================================");

        CynoVioLog.v(TAG, infoBuilder.toString());
    }

    /**
     * 활성 네트워크의 타입이 변경되었을 경우 호출된다.
     *
     * @param networkInfo 네트워크 상태 정보(null이면 네트워크를 사용할 수 없는 상태이다.)
     */
    public abstract void onReceive(NetworkInfo networkInfo);

}
