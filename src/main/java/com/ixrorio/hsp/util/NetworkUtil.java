/*
 * Reads telephony and connectivity details of the device through Android system services, using
 * the shared context from ResourceUtil, and walks the Java network interfaces to find a local
 * address. The operator, SIM and IMSI getters keep their first answer in static fields. Later
 * calls return that cached string without asking TelephonyManager again, and this includes
 * fallback strings such as "NoTelephony". The connectivity methods query ConnectivityManager again
 * on every call and map the answer to a boolean or a label. All members are static and the class
 * cannot be instantiated.
 */
package com.ixrorio.hsp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ixrorio.hsp.ui.ResourceUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public final class NetworkUtil {
	private final static String TAG = "NetworkUtil";

	/**
	 * Caches filled lazily by the getters below; null means the value has not been read yet.
	 */
	private static String sImsiNumber = null;
	private static String sSimOperator = null;
	private static String sNetworkOperatorName = null;
	private static String sNetworkMobileCountry = null;

	public static final String[] CELL_INTERFACES     = {"rmnet","ppp", "pdp","pnp","rmnet_sdio","uwbr","wimax","vsnet"
		,"usb","ccmni","eth"};

	public static final String[] WIFI_INTERFACES     = {"wlan", "eth", "tiwlan", "athwlan", "ra"};


	private NetworkUtil() {
	}

	/**
	 * @return String network operator name, "NoTelephony" without telephony service
	 * eg> LGU+, SKT, SKTelekom, 01, T-Mobile, KT, Vodafone UK, COSMOTE
	 */
	public static String getNetworkOperatorName() {
		// Fallback values are cached too, so a device that reports no telephony service keeps
		// returning "NoTelephony" for the life of the process.
		if (sNetworkOperatorName == null) {
			TelephonyManager teleManager = (TelephonyManager) ResourceUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);

			if (teleManager != null) {
				sNetworkOperatorName = teleManager.getNetworkOperatorName();
				if (sNetworkOperatorName == null) {
					sNetworkOperatorName = "NoNetworkOp";
				}
			} else {
				sNetworkOperatorName = "NoTelephony";
			}
		}
		
		return sNetworkOperatorName;
	}

	/**
	 * returns the SIM operator code (MCC+MNC), cut to at most 5 characters.
	 * @return String 
	 */
	public static String getSimOperator() {
		if (sSimOperator == null) {
			TelephonyManager teleManager = (TelephonyManager) ResourceUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);

			if (teleManager != null) {
				sSimOperator = teleManager.getSimOperator();
				// Keeps only the first five characters: "3102601" (7 characters) becomes "31026".
				// Codes of five characters or fewer pass unchanged, and an empty code stays empty
				// rather than becoming "NoSimOp".
				if (sSimOperator != null && sSimOperator.length() > 5) {
					sSimOperator = sSimOperator.substring(0,5);
				}
			
				if (sSimOperator == null) {
					sSimOperator = "NoSimOp";
				}
			} else {
				sSimOperator = "NoTelephony";
			}
		}

		return sSimOperator;
	}

	public static String getIMSI() {
		if (sImsiNumber == null) {
			// Any exception is printed and swallowed, and a null subscriber id is not replaced.
			// Either way the cache stays null, so the next call tries again and this call returns
			// null.
			try {
				TelephonyManager teleManager = (TelephonyManager) ResourceUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE); 
				sImsiNumber = teleManager.getSubscriberId();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return sImsiNumber;
	}

	/**
	 * network operator code (MCC+MNC), cut to at most 5 characters.
	 * @return "ZZ" if fail
	 */
	public static String getNetworkMobileCountry() {
		if (sNetworkMobileCountry == null) {
			TelephonyManager teleManager = (TelephonyManager) ResourceUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);

			if (teleManager != null) {				
				sNetworkMobileCountry = teleManager.getNetworkOperator();
				if (sNetworkMobileCountry != null && sNetworkMobileCountry.length() > 5) {
					sNetworkMobileCountry = sNetworkMobileCountry.substring(0,5);
				}
			}
		}
		
		// This check sits outside the first branch, so "ZZ" also covers a missing
		// TelephonyManager. Once stored, "ZZ" is returned on every later call.
		if (sNetworkMobileCountry == null) {
			sNetworkMobileCountry = "ZZ";
		}
		
		return sNetworkMobileCountry;
	}

	/** Whether the active network is connected. */
	public static boolean isNetworkConnected() {
		Log.d(TAG, "isNetworkConnected()");

		ConnectivityManager mgr = (ConnectivityManager) ResourceUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mgr == null) {
			Log.d(TAG, "isNetworkConnected> ConnectivityManager is null");
			return false;
		}

		// A null active network is reported as not connected, the same as a missing
		// ConnectivityManager.
		NetworkInfo activeNetworkInfo = mgr.getActiveNetworkInfo();
		if (activeNetworkInfo == null) {
			Log.d(TAG, "isNetworkConnected> getActiveNetworkInfo is null");
			return false;
		}

		boolean isConnected = activeNetworkInfo.isConnected();
		Log.d(TAG, "isNetworkConnected> ActiveNetworkInfo: " + activeNetworkInfo.toString());
		Log.d(TAG, "isNetworkConnected> ActiveNetworkInfo: connected=" + isConnected);
		return isConnected;
	}

	public static boolean isWifiConnected() {
		// Try WIFI
		ConnectivityManager conn = (ConnectivityManager) ResourceUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn == null) {
			return false;
		}

		// Looks up the Wi-Fi network by type rather than reading the active network, unlike
		// isNetworkConnected.
		NetworkInfo mNetwork = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (mNetwork == null) {
			return false;
		}
		return mNetwork.isConnected();
	}

	public static String getLocalIpAddress() {
		String ip = "N/A";
		try {
			// Every non-loopback address of every interface overwrites ip, so the result is the
			// last one enumerated, which may be an IPv6 address. "N/A" remains when no such
			// address exists or enumeration throws.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
				{
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						ip = inetAddress.getHostAddress().toString();
					}
				}
			}
		}
		catch (SocketException ex) {
			Log.e(TAG, "getLocalIpAddress Exception:" + ex.toString());
		}

		Log.i(TAG, "getLocalIp :: " + ip);
		return ip;
	}

	public static String getNetworkType(){
		String blankString = "UNKNOWN";

		ConnectivityManager conn = (ConnectivityManager) ResourceUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = conn.getActiveNetworkInfo();
		if(mWifi == null){
			return blankString;
		}else if(!mWifi.isConnectedOrConnecting()){
			return blankString;
		}else if(mWifi.getType() == ConnectivityManager.TYPE_WIFI){
			return "WIFI";

		}else if(mWifi.getType() == ConnectivityManager.TYPE_MOBILE){
			ConnectivityManager conn2 = (ConnectivityManager) ResourceUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = conn2.getActiveNetworkInfo();
			return netInfo.getSubtypeName();

		}else{
			return blankString;
		}
	}

	/**
	 * Provides the Internet network status
	 * Available data:
	 * Cellular
	 * Wi-Fi
	 * WIMAX
	 * Ethernet (API Level 13 and above)
	 * Bluetooth (API Level 13 and above)
	 * No Connection
	 * @return String device network connectivity type
	 */
	public static String getCurrentNetwork() {
		final String MOBILE = "Cellular";
		final String ETHERNET = "Ethernet";
		final String BLUETOOTH = "Bluetooth";

		final int API_LEVEL_8 = 8;
		final int API_LEVEL_13 = 13;

		String currentNetwork = "No Connection";

		ConnectivityManager conn = (ConnectivityManager) ResourceUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn == null) {
			return currentNetwork;
		}

		NetworkInfo activeNetwork = conn.getActiveNetworkInfo();
		if (activeNetwork == null) {
			return currentNetwork;
		}

		// Three switches run in order on the same type, and their cases do not overlap, so at most
		// one of them assigns. For example, TYPE_MOBILE_HIPRI on API 8 or later yields "Cellular",
		// while below API 8 it stays "No Connection", as does any type not listed. Only the type
		// of the active network is examined, not its connection state.
		final int networkType = activeNetwork.getType();

		if (Build.VERSION.SDK_INT >= API_LEVEL_13) {
			switch (networkType) {
				case ConnectivityManager.TYPE_BLUETOOTH:
					currentNetwork = BLUETOOTH;
					break;

				case ConnectivityManager.TYPE_ETHERNET:
					currentNetwork = ETHERNET;
					break;
			}
		}

		if (Build.VERSION.SDK_INT >= API_LEVEL_8) {
			switch (networkType) {
				case ConnectivityManager.TYPE_MOBILE_SUPL:
				case ConnectivityManager.TYPE_MOBILE_DUN:
				case ConnectivityManager.TYPE_MOBILE_HIPRI:
				case ConnectivityManager.TYPE_MOBILE_MMS:
					currentNetwork = MOBILE;
					break;

				case ConnectivityManager.TYPE_WIMAX:
					currentNetwork = "WIMAX";
					break;
			}
		}

		// Mobile and Wi-Fi are checked on every API level
		switch (networkType) {
			case ConnectivityManager.TYPE_MOBILE:
				currentNetwork = MOBILE;
				break;

			case ConnectivityManager.TYPE_WIFI:
				currentNetwork = "Wi-Fi";
				break;
		}

		return currentNetwork;
	}

	public static String getCurrentNetworkIPAddress(){
		String hostName = "localhost";

		ConnectivityManager conn = (ConnectivityManager) ResourceUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn == null) {
			return hostName;
		}

		try {
			// Returns the local host name from InetAddress, not an address. Any failure falls back
			// to "localhost", as does a missing ConnectivityManager.
			hostName = InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			e.printStackTrace();
			hostName = "localhost";
		}

		return hostName;
	}
}
