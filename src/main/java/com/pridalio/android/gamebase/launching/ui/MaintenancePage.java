/*
 * Opens the maintenance detail either in an outside viewer or in the SDK's web view activity, and
 * reports back once that activity returns. show stores the close callback and request code, then
 * picks the route from the page type code. onActivityResult, forwarded by the owning popup,
 * compares the request code and fires the callback once. The two fields at the end of the class
 * hold that shared state and are overwritten by each show call.
 */
package com.pridalio.android.gamebase.launching.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.web.WebProtocolHandler;
import com.pridalio.android.gamebase.protocol2.MaintenanceProtocol;
import com.pridalio.android.gamebase.launching.data.LaunchingMaintenanceInfo;
import com.pridalio.android.gamebase.util3.PackageManagerKt;
import com.pridalio.android.gamebase.webview3.WebViewIntent;
import com.pridalio.android.gamebase.webview.WebViewActivity;

import java.io.IOException;
import java.io.InputStream;

final class MaintenancePage {

    private static final String LOG_TAG = "MaintenancePage";
    /**
     * Manifest meta-data key whose value, when non-empty, overrides the bundled maintenance page
     * for page types that use the web view.
     */
    private static final String METADATA_MAINTENANCE_URL_KEY = "com.gamebase.maintenance.detail.url";

    public interface CloseCallback {
        void onClose();
    }

    public void show(Activity activity, String message, final LaunchingMaintenanceInfo launchingMaintenanceInfo, final CloseCallback callback, int requestCode) {
        Logger.d(LOG_TAG, "show()");

        String url = launchingMaintenanceInfo.getUrl();
        Logger.i(LOG_TAG, "url: " + url);

        // Stored before any activity starts so that a result arriving later finds the callback and
        // code to match.
        this.closeCallback = callback;
        this.requestCode = requestCode;
        String accessModeType = launchingMaintenanceInfo.getPageTypeCode();

        // Page types URL and URL_PARAM, in any letter case, send the server-given URL to an
        // outside viewer; every other type uses the web view.
        if (accessModeType.equalsIgnoreCase("URL") || accessModeType.equalsIgnoreCase("URL_PARAM")) {
            showDetailExternalView(activity, url);
        } else {
            DetailUrlReader detailUrlReader = new DetailUrlReader(activity);
            // The web view URL is chosen in order: first the manifest meta-data value, then the
            // app's own asset Gamebase/gamebase-maintenance.html if it can be opened, then the
            // SDK's default maintenance page.
            String detailUrl = detailUrlReader.hasDetailUrl() ? detailUrlReader.getDetailUrl() : assetExists(activity.getApplicationContext(), "Gamebase/gamebase-maintenance.html", false) ?
                "file:///android_asset/Gamebase/gamebase-maintenance.html" :
                "file:///android_asset/Gamebase/html/maintenance/default-gamebase-maintenance.html";
            showDetailWebView(activity, message, detailUrl, launchingMaintenanceInfo);
        }
    }

    /**
     * Tests existence by opening the asset. A successful open returns true after the stream is
     * closed, and an IOException returns false. Stack traces print only when useLog is true, which
     * the one caller here leaves off.
     */
    private boolean assetExists(Context pContext, String pFileName, boolean useLog) {
        InputStream is = null;
        try {
            AssetManager assets = pContext.getResources().getAssets();
            is = assets.open(pFileName);
        } catch (IOException e) {
            if (useLog) {
                e.printStackTrace();
            }
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    if (useLog) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return is != null;
    }

    private void showDetailExternalView(Activity activity, String url) {
        Logger.d(LOG_TAG, "showDetailExternalView()");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // The result comes back under the stored request code and is handled in onActivityResult.
        activity.startActivityForResult(intent, requestCode);
    }

    private void showDetailWebView(Activity activity, String message, String detailProtocol, LaunchingMaintenanceInfo info) {
        Logger.d(LOG_TAG, "showDetailWebView()");

        // Bundles the top-level status message and the maintenance details into one object that is
        // handed to the web view through the protocol handler.
        MaintenanceProtocol protocol = new MaintenanceProtocol(message, info.getMessage(), info.getBeginDate(),
            info.getEndDate(), info.getTimezone(), info.getLocalBeginDate(), info.getLocalEndDate(), info.getPageTypeCode(),
            info.isHideDate()
        );

        WebProtocolHandler protocolHandler = new WebProtocolHandler();
        // Registers that object under scheme gamebase and name getMaintenanceInfo on the handler
        // passed to the web view.
        protocolHandler.setProtocol("gamebase", "getMaintenanceInfo", protocol);

        // The maintenance message is passed as HTML alongside the URL; the back button is hidden,
        // and the title is the localized maintenance title.
        String htmlString = info.getMessage();
        String closeButtonText = GamebaseSystemInfo.getInstance().getGamebaseLanguage()
            .getLocalizedStringValue("launching_maintenance_title");

        WebViewIntent intent = new WebViewIntent(activity, WebViewActivity.class);
        intent.setWebProtocols(protocolHandler);
        intent.setUrl(detailProtocol);
        intent.setHtmlString(htmlString);
        intent.setPageTypeCode(info.getPageTypeCode());
        intent.setBackButtonVisible(false);
        intent.setTitleText(closeButtonText);
        intent.setGamebaseDebugMode(Gamebase.isDebugMode());
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Handles the result of the maintenance page activity.
     *
     * @param requestCode {@link Integer}.
     * @param resultCode {@link Integer}.
     * @param data {@link Intent}.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes belong to other helpers and are ignored.
        if (requestCode != this.requestCode) {
            return;
        }

        Logger.d(LOG_TAG, "onActivityResult(RequestCode: " + requestCode + ", ResultCode: " + resultCode + ", data: " + data + ")");
        closePopup();
    }

    private void closePopup() {
        Logger.d(LOG_TAG, "Closed popup");

        // The callback is cleared after one call, so a repeated result for the same code does not
        // resume the flow twice.
        if (closeCallback != null) {
            closeCallback.onClose();
            closeCallback = null;
        }
    }

    /**
     * Reads the meta-data value once, at construction. If the package lookup fails, the error is
     * printed and the URL stays null, which hasDetailUrl treats like an empty string.
     */
    private static class DetailUrlReader {
        private String detailUrl;

        public DetailUrlReader(Context context) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    Bundle metaData = PackageManagerKt.getApplicationInfoCompat(packageManager, context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                    if (metaData != null) {
                        detailUrl = metaData.getString(METADATA_MAINTENANCE_URL_KEY);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public boolean hasDetailUrl() {
            return !TextUtils.isEmpty(detailUrl);
        }
    }

    private int requestCode;
    private CloseCallback closeCallback;
}
