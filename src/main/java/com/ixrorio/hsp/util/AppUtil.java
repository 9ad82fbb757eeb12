/*
 * Launches other installed apps, their store pages or a web fallback page, and checks whether an
 * app, a package or an SMS handler is present. launchAppOrStore and launchApp(int, ...) both
 * delegate to launchApp(uri, bundleId), which tries a view intent for the uri first and then the
 * package's launch intent. launchStore tries a market uri, then launchTStore, then a redirection
 * web page built from HSPGameRedirectionService parameters. After each successful launch, the
 * product-number entry points request game redirection info and close every HSP view through
 * HSPUiLauncher. Intents start from ResourceUtil's context with FLAG_ACTIVITY_NEW_TASK, which
 * Android needs when the starting context is not an Activity, and most methods log exceptions and
 * return false or null instead of throwing.
 */
package com.ixrorio.hsp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.server.HSPGameRedirectionService;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.ResourceUtil;

import java.util.List;
import java.util.Map;

/**
 * @description
 * App(Native application和Sub App)와 관련된 유틸리티 Class.
 */
public final class AppUtil {

    private static final String TAG = "AppUtil";
    private static final String DEFAULT_HSP_NAME = "HSP";
    
    /**
     * All members are static and the constructor is private, so the class cannot be instantiated
     * from outside.
     */
    private AppUtil() {}

    // ======================================
    // Public Method
    // ======================================

    public static String getDefaultAppName(Context context) {
        // Reads the label from the ApplicationInfo of the caller's own package, and on any failure
        // it logs the error and returns null.
        try{
            final PackageManager pm = context.getPackageManager();
            ApplicationInfo app = pm.getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            String applicationName = pm.getApplicationLabel(app).toString();
            return applicationName;
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
        return null;
    }
    
    /**
     * Returns true if some activity can view the uri or, failing that, if a package named bundleId
     * is installed. Each argument is skipped when empty, so two empty inputs give false.
     */
    public static boolean isExistApp(String uri, String bundleId) {
        boolean ret = false;
        try {
            // Scheme이 없는경우 붙여줌.
            if (!StringUtil.isEmpty(uri)) {
                if (!uri.contains("://")) {
                    uri += "://";
                }
                ret = AppUtil.isExistApp(Uri.parse(uri));
            }
            // App 실행 가능한 URL이 존재하지 않으면
            if (!ret && !StringUtil.isEmpty(bundleId)) {
                // The package-name check runs only when the uri is empty or resolves to no
                // activity.
                ret = AppUtil.isExistApp(bundleId);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
        Log.d(TAG, "isExistApp: " + uri + " : " + bundleId + " ret : " + ret);
        return ret;
    }

    /**
     * If launchApp(uri, bundleId) succeeds, this sends the redirection request, closes the HSP
     * views and returns true. Otherwise it returns false at once but shows a dialog whose only
     * button calls launchStore, so the store launch waits for the user and its result never
     * reaches the caller.
     */
    public static boolean launchAppOrStore(final Activity activity, final int productNo, final String uri, final String bundleId,
                    final String storeUri, final String gameRedirectUrl, final String requester) {
        Log.d(TAG, "launchAppOrStore: " + productNo + " : " + uri + " : " + bundleId + " : " + storeUri + " : " + gameRedirectUrl + " : " + requester);
        boolean ret = false;
        try {
            ret = launchApp(uri, bundleId);
            if (ret == true) {
                // 성공시 게임 실행 쿠키 삽입 요청.
                HSPGameRedirectionService.requestGameRedirectionInfo(productNo, requester, null);
                // HomeActivity 닫아 줌.
                HSPUiLauncher.getInstance().closeAllView();
            } else {
                // 1. 알림창.
                final String message = ResourceUtil.getString("hsp.common.gamenotinstalled");             
                // The builder is filled on the calling thread, but show is posted to the UI thread
                // because dialogs must be shown there.
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(message);
                builder.setPositiveButton(ResourceUtil.getString("hsp.common.alert.positive.button"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 2. 스토어 실행
                        launchStore(productNo, storeUri, gameRedirectUrl, requester);
                        // HomeActivity 닫아 줌.
                        HSPUiLauncher.getInstance().closeAllView();
                    }
                });
                // Because the dialog cannot be cancelled, the positive button is the only way to
                // close it, so closing it always leads to launchStore and closeAllView.
                builder.setCancelable(false);
                // Show the alert dialog on the UI thread
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        builder.show();
                    }

                });
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            ret = false;
        }
        return ret;
    }

    /**
     * Does the same launch as launchAppOrStore but without a store fallback: on failure it only
     * returns false and leaves the HSP views open.
     */
    public static boolean launchApp(final int productNo, String uri, String bundleId, final String requester) {
        Log.d(TAG, "launchApp: " + productNo + " : " + uri + " : " + bundleId + " :  : " + requester);
        boolean ret = false;
        try {
            ret = launchApp(uri, bundleId);
            if (ret == true) {
                // 성공시 게임 실행 쿠키 삽입 요청.
                HSPGameRedirectionService.requestGameRedirectionInfo(productNo, requester, null);
                // HomeActivity 닫아 줌.
                HSPUiLauncher.getInstance().closeAllView();
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            ret = false;
        }
        return ret;
    }

    public static boolean launchStore(final int productNo, String uri, final String gameRedirectUrl, final String requester) {
        Log.d(TAG, "launchStore: " + productNo + " : " + uri + " : " + gameRedirectUrl + " : " + requester);        
        boolean ret = false;
        try {
            String market = HSPCore.getInstance().getConfiguration().getMarketCode();
            Log.d(TAG, "launchStore market : " + market + " marketUrl : " + uri);
            // A null market code or a null uri skips both store branches, which leaves ret false
            // and goes straight to the web fallback.
            if (market != null && uri != null) {
                if (uri.contains("market://")) {
                    ret = launchDefaultViewer(Uri.parse(uri));
                } else if ("KS".equalsIgnoreCase(market) && uri.contains("m.tstore.co.kr")) {
                    ret = launchTStore(uri);
                } else {
                    Log.e(TAG, "Invalid launchStore market : " + market + " marketUrl : " + uri);
                }
            }
            if (ret == true) {
                // 성공시 게임 실행 쿠키 삽입 요청.
                HSPGameRedirectionService.requestGameRedirectionInfo(productNo, requester, null);
                // HomeActivity 닫아 줌.
                HSPUiLauncher.getInstance().closeAllView();
            } else {
                // The web fallback uses gameRedirectUrl, or LncInfoManager's redirection URL when
                // that is empty. StringUtil.makeRequestURLString appends the redirection
                // parameters for productNo and requester, and the uri parameter is reused to hold
                // the result.
                final String gameWebRedirectionUrl = StringUtil.isEmpty(gameRedirectUrl)?LncInfoManager.getGameRedirectionUrl():gameRedirectUrl;
                // 0. 웹 페이지 링크.
                uri = gameWebRedirectionUrl;
                Map<String, String> paramsMap = HSPGameRedirectionService.getGameRedirectionInfoMap(productNo, requester);                  
                uri = StringUtil.makeRequestURLString(uri, paramsMap);
                ret = launchDefaultViewer(Uri.parse(uri));
                // The redirection request and closeAllView run here as well, so they follow a
                // successful launch on either the store path or the web path.
                if (ret == true) {
                    // 성공시 게임 실행 쿠키 삽입 요청.
                    HSPGameRedirectionService.requestGameRedirectionInfo(productNo, requester, null);
                    // HomeActivity 닫아 줌.
                    HSPUiLauncher.getInstance().closeAllView();
                }
            }

        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            ret = false;
        }
        return ret;
    }

    /**
     * Prefers an ACTION_VIEW intent for the uri, limited to bundleId when one is given. If no
     * activity matches, it uses the launch intent of the installed package bundleId. Returns true
     * once startActivity is called, and false if neither intent applies or anything throws.
     */
    public static boolean launchApp(String uri, String bundleId) {
        Log.d(TAG, "launchApp: " + uri + " : " + bundleId);
        boolean ret = false;
        Intent intent = null;
        try {
            final Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            if (!StringUtil.isEmpty(bundleId)) {
                // With a package set, isResolvable only matches activities of that package, so a
                // different app that handles the same scheme is not chosen.
                viewIntent.setPackage(bundleId);
            }
            if (AppUtil.isResolvable(viewIntent)) {
                ret = true;
                intent = viewIntent;
            } else if (AppUtil.isExistApp(bundleId)) {
                ret = true;
                PackageManager pm = ResourceUtil.getContext().getPackageManager();
                intent = new Intent(pm.getLaunchIntentForPackage(bundleId));
            }
            if (ret) {
                // The ticket extra is added only when the intent names a package or component. An
                // implicit view intent without bundleId gets no ticket.
                if (intent.getPackage() != null || intent.getComponent() != null) {
                    final Bundle bundle = new Bundle();
                    final String ticket = HSPCore.getInstance().getTicket();
                    bundle.putString("ticket", ticket);
                    intent.putExtras(bundle);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ResourceUtil.getContext().startActivity(intent);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            ret = false;
        }
        return ret;
    }

    /**
     * Starts an intent the caller built and adds FLAG_ACTIVITY_NEW_TASK to that same object. True
     * only means startActivity did not throw.
     */
    public static boolean launchApp(Intent intent) {
        Log.d(TAG, "launchApp: " + intent);
        boolean ret = false;
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ResourceUtil.getContext().startActivity(intent);
            ret = true;
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
        return ret;
    }

    /**
     * setFlags replaces any existing flags with NEW_TASK alone. Only RuntimeException is caught,
     * for example ActivityNotFoundException when nothing can view the uri, and that case returns
     * false.
     */
    public static boolean launchDefaultViewer(Uri uri) {
        Log.d(TAG, "launchDefaultViewer: " + uri);
        try {
            // intent 생성
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // 새로운 Task 에서 인텐트 띄워주기.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ResourceUtil.getContext().startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, e.toString(), e);
        }
        return false;
    }

    /**
     * Asks whether any activity handles ACTION_VIEW on a bare sms: uri, while launchSmsActivity
     * sends ACTION_SENDTO, so the two use different actions.
     */
    public static boolean isSmsSupport() {
        Log.d(TAG, "isSmsSupport()");
        return isExistApp(Uri.parse("sms:"));
    }

    /**
     * Opens an SMS composer with the message prefilled through the sms_body extra and no
     * recipient. It returns false only if startActivity throws a RuntimeException.
     */
    public static boolean launchSmsActivity(String message) {
        Log.d(TAG, "launchSmsActivity: " + message);
        try {
            Uri smsUri = Uri.parse("sms:");
            final Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
            
            // 새로운 Task 에서 인텐트 띄워주기.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("sms_body",message);
            ResourceUtil.getContext().startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, e.toString(), e);
        }
        return false;
    }

    /**
     * Kills the current process at once, so no code in this process runs after the call.
     */
    public static void terminateApp() {
        Log.d(TAG, "terminateApp()");
        // 해당 App의 Process를 terminate 시킨다.
        final int pid = android.os.Process.myPid(); // getting process id
        android.os.Process.killProcess(pid); // Killing the process                
    }

    // ======================================
    // Private Method
    // ======================================

    private static boolean isExistApp(Uri uri) {
        Log.v(TAG, "isExistApp(Uri): " + uri);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // MATCH_DEFAULT_ONLY keeps only activities in the DEFAULT category, which are the ones an
        // implicit startActivity can reach.
        final List<ResolveInfo> activities = ResourceUtil.getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (activities == null) {
            return false;
        }
        return activities.size() > 0;
    }

    private static boolean isResolvable(Intent intent) {
        // Runs the same query as isExistApp(Uri) but on a prepared intent, so a package the caller
        // set narrows the match.
        final List<ResolveInfo> activities = ResourceUtil.getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return activities != null && activities.size() > 0;
    }

    private static boolean isExistApp(String bundleId) {
        try {
            Log.v(TAG, "isExistApp(bundleId): " + bundleId);
            PackageManager pm = ResourceUtil.getContext().getPackageManager();
            // An absent package throws NameNotFoundException, which maps to false. Other
            // exceptions are not caught here and reach the caller's own catch block.
            ApplicationInfo info = pm.getApplicationInfo(bundleId, PackageManager.GET_META_DATA);
            return (info != null);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    
    /**
     * Opens a product page in the TSTORE_BUNDLE_ID package by explicit class name, with action
     * COLLAB_ACTION, a fixed requester extra and the product path passed as bytes in the platform
     * default charset.
     */
    private static boolean launchTStore(String uri) throws PackageManager.NameNotFoundException {
        final String TSTORE_BUNDLE_ID = "com.skt.skaf.A000Z00040";
        boolean isTStore = true;
        final PackageManager pm = ResourceUtil.getContext().getPackageManager();
        if (pm.getPackageInfo(TSTORE_BUNDLE_ID, 0) == null) {
            isTStore = false;
        } else {
            final Uri pluginUri = Uri.parse(uri);
            final String pid = pluginUri.getQueryParameter("pid");
            final Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setClassName(TSTORE_BUNDLE_ID, TSTORE_BUNDLE_ID + ".A000Z00040");
            intent.setAction("COLLAB_ACTION");
            // The product id comes from the pid query parameter. For example, "?pid=123" gives
            // "PRODUCT_VIEW/123/0", and a uri without pid gives "PRODUCT_VIEW/null/0".
            String strUri = "PRODUCT_VIEW/" + pid + "/0";
            intent.putExtra("com.skt.skaf.COL.URI", strUri.getBytes());
            intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
            ResourceUtil.getContext().startActivity(intent);
        }
        return isTStore;
    }

    /**
     * Checks with getPackageInfo rather than getApplicationInfo. A missing package shows up as
     * NameNotFoundException and returns false.
     */
    public static boolean isPackageInstalled(String packagename) {
        try {
            Log.v(TAG, "isPackageInstalled: " + packagename);
            PackageManager pm = ResourceUtil.getContext().getPackageManager();
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    
    /**
     * 신규 설치 여부를 알려준다.
     * @return 신규인지 아닌지를 Return.
     */
    public static boolean isNewInstall() {
        // 이미 upgrade여부를 켜논 상태이면...
        final SharedPreferences preference = PreferenceUtil.getPreferences();
        // The preference defaults to true and is overwritten with false on the first read, so only
        // the first call after the preference store is created returns true. Callers that need the
        // answer twice must keep it. commit writes synchronously.
        final boolean returnValue = preference.getBoolean("newInstall", true);
        if(returnValue) {            
            final SharedPreferences.Editor editor = preference.edit();
            editor.putBoolean("newInstall", false);
            editor.commit();
        }
        Log.i(TAG, "use push :" + returnValue);
        return returnValue;
    }

}
