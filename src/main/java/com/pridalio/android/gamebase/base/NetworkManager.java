package com.pridalio.android.gamebase.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.pridalio.android.gamebase.base.log.Logger;

/**
 * 네트워크 연결 변경을 수신하고 현재 네트워크 상태를 조회합니다.
 */
public class NetworkManager extends BroadcastReceiver {
	private final Context context;
	/**
	 * Null until the first broadcast, so the first event is always forwarded.
	 */
	private Integer lastNetworkType;

	public final static int TYPE_NOT = -1;
	public final static int TYPE_MOBILE = 0;
	public final static int TYPE_WIFI = 1;
	public final static int TYPE_ANY = 2;

	private NetworkListener listener;

	/**
	 * Network type이 변경되었을 때 이를 notify 하기 위한 listener입니다.
	 *
	 */
	public interface NetworkListener {
		/**
		 * 사용자가 현재 등록된 listener에서 이것을 구현하면 network type이 변경되었을 때,
		 * 이 함수가 호출된다.
		 *
		 * @param networkType 현재 변경된 network type. {@link #TYPE_NOT}, {@link #TYPE_MOBILE},
		 *                    {@link #TYPE_WIFI}, {@link #TYPE_ANY} 중 하나.
		 */
		void onNetworkTypeChanged(int networkType);
	}

	/**
	 * 생성자
	 *
	 * @param context 앱 context
	 */
	public NetworkManager(Context context) {
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registration happens before the field is set; a broadcast arriving in between would see
		// a null context in getCurrentNetworkType. No matching unregister exists in this class.
		context.registerReceiver(this, filter);
		this.context = context;
	}


	@Override
	public void onReceive(Context context, Intent intent) {
		logIntent(intent);
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			int currentNetworkType = getCurrentNetworkType();
			// Integer unboxing makes this a value comparison, so repeated broadcasts with the same
			// type are dropped.
			if (lastNetworkType != null && lastNetworkType == currentNetworkType) {
				Logger.d("NetworkManager", "It is the same network type"
						+ "as the last received network type (" + lastNetworkType + ").");
				return;
			}
			// Updated before notifying, so a listener that triggers another check sees the new
			// type as already recorded.
			lastNetworkType = currentNetworkType;
			notifyListener(currentNetworkType);
		}
	}

	private static NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no connectivity service, every query below reports disconnected or TYPE_NOT.
		if (cm == null) {
			return null;
		}

		return cm.getActiveNetworkInfo();
	}

	/**
	 * 사용 가능한 네트워크 타입을 반환한다.
	 *
	 * @param context 호출하려는 context
	 * @return 현재 사용 가능한 네트워크의 타입을 반환한다.
	 *         <ul>
	 *         <li>{@link #TYPE_NOT}</li>
	 *         <li>{@link #TYPE_MOBILE}</li>
	 *         <li>{@link #TYPE_WIFI}</li>
	 *         <li>{@link #TYPE_ANY}</li>
	 *         </ul>
	 */
	public static int getNetworkType(Context context) {
		int networkType = TYPE_NOT;

		NetworkInfo networkInfo = getNetworkInfo(context);

		if (networkInfo != null) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				networkType = TYPE_MOBILE;
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				networkType = TYPE_WIFI;
			} else {
				// Every active network that is neither mobile nor Wi-Fi, such as Ethernet or
				// Bluetooth, collapses into TYPE_ANY.
				networkType = TYPE_ANY;
			}
		}

		return networkType;
	}

	/**
	 * 현재 네트워크의 타입명을 가져옵니다.
	 * 활성화된 네트워크가 없을 때는 null을 반환합니다.
	 *
	 * @param context 호출하려는 context
	 * @return 현재 네트워크의 타입명을 반환.
	 */
	public static String getNetworkTypeName(Context context) {
		NetworkInfo networkInfo = getNetworkInfo(context);

		return networkInfo != null ? networkInfo.getTypeName() : null;
	}

	/**
	 * 연결되었거나, 연결중인지 체크합니다.
	 *
	 * @return 현재 네트워크가 접속했거나 접속중일 때, true,
	 *         그 이외의 경우, false를 반환
	 */
	public static boolean isNetworkConnectedOrConnecting(Context context) {
		NetworkInfo networkInfo = getNetworkInfo(context);
		return networkInfo != null && networkInfo.isConnectedOrConnecting();
	}

	/**
	 * 현재 네트워크가 사용이 가능한 상태인지 체크합니다.
	 *
	 * @return 현재 사용 가능한 네트워크 일 때 true, 그 이외의 경우, false를 반환
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo networkInfo = getNetworkInfo(context);
		return networkInfo != null && networkInfo.isAvailable();
	}

	/**
	 * 현재 네트워크가 접속되었는지 체크합니다.
	 *
	 * @return 접속되었을 경우, true, 그 이외의 경우, false를 반환
	 */
	public static boolean isNetworkConnected(Context context) {
		NetworkInfo networkInfo = getNetworkInfo(context);
		return networkInfo != null && networkInfo.isConnected();
	}

	/*
	 * 사용 가능한 네트워크 타입을 반환한다.
	 */
	public int getCurrentNetworkType() {
		return getNetworkType(context);
	}

	/**
	 * {@link #isNetworkConnectedOrConnecting(Context)}참고
	 */
	public boolean isConnectedOrConnecting() {
		return isNetworkConnectedOrConnecting(context);
	}

	/**
	 * {@link #isNetworkAvailable(Context)}참고
	 */
	public boolean isAvailable() {
		return isNetworkAvailable(context);
	}

	/**
	 * {@link #isNetworkConnected(Context)}참고
	 */
	public boolean isConnected() {
		return isNetworkConnected(context);
	}

	/**
	 * {@link #getNetworkTypeName(Context)} 참고
	 */
	public String getCurrentNetworkTypeName() {
		return getNetworkTypeName(context);
	}

	/**
	 * 이 Network Manager에 리스너를 설정합니다.
	 *
	 * @param listener 설정할 리스너.
	 */
	public void setListener(NetworkListener listener) {
		this.listener = listener;
	}

	/**
	 * 현재 등록된 리스너에게 이벤트를 전송하도록 한다.
	 *
	 * @param networkType 현재 네트워크 타입
	 */
	private void notifyListener(int networkType) {
		if (listener != null) {
			listener.onNetworkTypeChanged(networkType);
		}
	}

	private void logIntent(Intent intent) {
		StringBuilder sb = new StringBuilder();
		sb.append("=================== Network Receiver Intent Info ===================\n");
		sb.append("action: ").append(intent.getAction()).append('\n');
		sb.append("component: ").append(intent.getComponent()).append('\n');
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			sb.append("extras: \n");
			for (String key : bundle.keySet()) {
				sb.append("- ").append(key).append(": ").append(bundle.get(key)).append('\n');
			}
		}
		sb.append("===================================================================");
		Logger.v("NetworkManager", sb.toString());
	}
}
