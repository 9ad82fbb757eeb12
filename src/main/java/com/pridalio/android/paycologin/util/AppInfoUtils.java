package com.pridalio.android.paycologin.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.pridalio.android.paycologin.auth.PaycoLoginConstants;
import com.pridalio.android.paycologin.auth.PaycoLoginInstance;
import com.pridalio.android.paycologin.log.Logger;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

public class AppInfoUtils {
    private static final String TAG = AppInfoUtils.class.getSimpleName();

    /**
     * Defaults to the IPv4 form.
     */
    public static String getIpAddress() {
        return getIpAddress(true);
    }

    public static String getIpAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    boolean isIPv4Address;
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress().toUpperCase();
                        isIPv4Address = InetAddressUtils.isIPv4Address(sAddr);
                        if (useIPv4) {
                            if (isIPv4Address)
                                return sAddr;
                        } else {
                            if (!isIPv4Address) {
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                return delim < 0 ? sAddr : sAddr.substring(0, delim);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        } // for now eat exceptions

        return "127.0.0.1";
    }

    public static String getDefaultUserAgentByURLConnection() {
        String userAgent = "";
        try {
            // Reads the JVM's http.agent property; if it is unset this returns null rather than
            // the empty initial value.
            userAgent = System.getProperty("http.agent");
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
        return userAgent;
    }

    public static String getDefaultApiUserAgent() {
        // Appends the SDK marker to the system agent, so an agent X becomes "X;PAYCOLOGINSDK".
        return getDefaultUserAgentByURLConnection() + ";PAYCOLOGINSDK";
    }

    /**
     * Builds "<WebView agent>;<appName>|<appVersion>|Android|<OS version>|<device model>", with
     * the last two taken from PaycoLoginConstants; webView must be non-null.
     */
    public static String getUserAgentString(WebView webView, String appName, String appVersion) {
        return String.format("%1$s;%2$s|%3$s|%4$s|%5$s|%6$s"
                , webView.getSettings().getUserAgentString()
                , appName
                , appVersion
                , "Android"
                , PaycoLoginConstants.OS_VERSION
                , PaycoLoginConstants.DEVICE_MODEL);
    }

    /**
     * Returns the line number only when the network operator name is also non-blank, so a device
     * that reports no operator yields an empty string even if a number is stored.
     */
    public static String getValidMobileNumber() {
        String networkOperatorName = AppInfoUtils.getNetworkOperatorName();
        String mobileNumber = AppInfoUtils.getRawMobileNumber();

        if (StringUtils.isNotBlank(networkOperatorName)) {
            if (StringUtils.isNotBlank(mobileNumber)) {
                return mobileNumber;
            }
        }
        return "";
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String getRawMobileNumber() {
        String mobileNumber = "";
        try {
            TelephonyManager tMgr = (TelephonyManager) PaycoLoginInstance.getInstance().getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (tMgr != null) {
                mobileNumber = tMgr.getLine1Number();
            }
            if (StringUtils.isNotBlank(mobileNumber)) {
                // Keeps the last 10 characters; a 13-character value keeps characters 3 through
                // 12. If the value is shorter than 10, substring throws before the assignment, so
                // the exception is logged and the untrimmed value is returned.
                mobileNumber = mobileNumber.substring(mobileNumber.length() - 10);
            }
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage(), e);
        }
        return mobileNumber;
    }

    private static String getNetworkOperatorName() {
        String networkOperatorName = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) PaycoLoginInstance.getInstance().getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            // A null service makes this call throw; the exception is caught and the empty default
            // is kept.
            networkOperatorName = telephonyManager.getNetworkOperatorName();
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage(), e);
        }
        return networkOperatorName;
    }

    public static boolean isExistIntentFilter(Context context, String action) {
        Intent intent = new Intent(action);
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_META_DATA);
        // Returns on the first element, so this only tests whether any activity resolves the
        // action.
        for (ResolveInfo info : list) {
            return true;
        }
        return false;
    }

    public static String getCurrentAppPackageName() {
        try {
            return PaycoLoginInstance.getInstance().getAppContext().getPackageName();
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage(), e);
        }
        return "";
    }

    /**
     * Returns the package of the first activity resolving the fixed auth login action, in package
     * manager order, or an empty string if none resolves or the query fails.
     */
    public static String getOtherFirstAppPackageNameForPaycoAuth(Context context) {
        try {
            List<ResolveInfo> getList = context.getPackageManager().queryIntentActivities(new Intent("com.milevo.androidapp.action.PAYCO_AUTH_LOGIN"), PackageManager.GET_META_DATA);
            for (ResolveInfo info : getList) {
                return info.activityInfo.packageName;
            }
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage(), e);
        }
        return "";
    }
}
