/*
 * Checks whether a particular store service app is installed at or above a minimum version, and
 * sends the user to install or update it. isValidOneStoreService looks the package up through
 * queryPackageInfo, after which a caller can use requestServiceInstall, which opens a
 * custom-scheme link, or requestMobileWebInstall, which opens a web page in a browser.
 */
package com.skplanet.dodo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

public final class UpdateUtils {

    private static final String logTag = UpdateUtils.class.getSimpleName();

    /**
     * Private constructor keeps the class static-only.
     */
    private UpdateUtils() {
    }

    /**
     * Returns null both for a null or empty package name and for a package that is not installed,
     * so callers need one null check.
     */
    private static PackageInfo queryPackageInfo(Context context, String packageName, int flags) {
        if (TextUtils.isEmpty(packageName))
            return null;

        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(logTag, e.toString());
        }

        return packageInfo;
    }

    public static boolean isValidOneStoreService(final Context context) {
        // A missing package short-circuits to false; otherwise versionCode 60799 gives false and
        // 60800 gives true.
        PackageInfo serviceInfo = queryPackageInfo(context, "com.skt.skaf.OA00018282", PackageManager.GET_META_DATA);
        // minimum supported version code of the store service
        return serviceInfo != null && serviceInfo.versionCode >= 60800;
    }

    public static void requestMobileWebInstall(final Context context) {
        Intent i;
        try {
            i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.onestore.co.kr/mobilepoc/etc/downloadGuide.omp"));
            // BROWSABLE limits resolution to activities that accept links opened from a browser.
            i.addCategory(Intent.CATEGORY_BROWSABLE);
            // NEW_TASK allows starting from a non-Activity context such as an application context.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Log.w(logTag, "requestMobileWebInstall", e);
            // A missing handler is shown to the user as a short toast rather than crashing.
            Toast.makeText(context, "원스토어 서비스 설치/업데이트 페이지 이동 중 알 수 없는 오류가 발생하였습니다.", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public static void requestServiceInstall(final Context context) {
        Uri oneStoreUri = Uri.parse("onestore://common/product/download_seedapp/com.skt.skaf.OA00018282");

        Intent i = new Intent(Intent.ACTION_VIEW, oneStoreUri);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // ActivityNotFoundException is not caught here, so it reaches the caller if nothing
        // handles this scheme.
        context.startActivity(i);
    }

}
