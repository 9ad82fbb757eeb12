package com.pridalio.android.gamebase.base.web;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.scheme.IntentProtocol;
import com.pridalio.android.gamebase.scheme.MarketProtocol;
import com.pridalio.android.gamebase.webscheme.CustomSchemeHandler;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 웹 뷰에서 처리되지 않은 커스텀 프로토콜과 웹 링크를 처리하는 클래스입니다.
 */
public class WebProtocolHandler implements CustomSchemeHandler {
    private static final String TAG = "WebProtocolHandler";

    public static Parcelable.Creator<WebProtocolHandler> CREATOR = new Parcelable.Creator<WebProtocolHandler>() {
        @Override
        public WebProtocolHandler createFromParcel(Parcel source) {
            // The new instance already holds the default intent and market handlers; parcel
            // entries with the same keys then overwrite them.
            WebProtocolHandler handler = new WebProtocolHandler();
            handler.readFromParcel(source);
            return handler;
        }

        @Override
        public WebProtocolHandler[] newArray(int size) {
            return new WebProtocolHandler[size];
        }
    };

    /**
     * Concurrent map from makeKey output to handler; every value must be Parcelable because
     * writeToParcel stores each one in a Bundle.
     */
    private final Map<String, CustomSchemeHandler> mWebProtocolList = new ConcurrentHashMap<>();

    public WebProtocolHandler() {
        // 기본 프로토콜 등록
        setProtocol("intent", "", new IntentProtocol());
        setProtocol("market", "", new MarketProtocol());
    }

    /**
     * 프로토콜과 도메인으로 키값을 만듭니다.
     */
    public String makeKey(String protocol, String domain) {
        StringBuilder sb = new StringBuilder();
        sb.append(protocol).append("://").append(domain == null ? "" : domain);
        return sb.toString().toLowerCase(Locale.ROOT);
    }

    public void readFromParcel(Parcel in) {
        Bundle bundle = in.readBundle(WebProtocolHandler.class.getClassLoader());

        // Parcel entries are added on top of the existing ones, replacing any with the same key.
        for (String key : bundle.keySet()) {
            mWebProtocolList.put(key, (CustomSchemeHandler) bundle.getParcelable(key));
        }
    }

    /**
     * 등록된 웹 프로토콜을 삭제합니다.
     *
     * @param protocol 삭제할 프로토콜명
     * @param domain 삭제할 URL 서브 도메인
     */
    public void removeProtocol(String protocol, String domain) {
        String key = makeKey(protocol, domain);
        mWebProtocolList.remove(key);
    }

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        Logger.d(TAG, "shouldHandleCustomScheme()");

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        boolean ret = false;

        Uri uri = Uri.parse(url);
        String key = makeKey(uri.getScheme(), null);
        CustomSchemeHandler handler = mWebProtocolList.get(key);
        if (handler == null) {
            key = makeKey(uri.getScheme(), uri.getAuthority());
            handler = mWebProtocolList.get(key);
        }

        // Logs the last key tried, which is the scheme-plus-authority key whenever the scheme-only
        // lookup missed.
        Logger.v(TAG, "key: " + key);

        if (handler != null) {
            ret = handler.shouldHandleCustomScheme(activity, webView, url);
        } else {
            Logger.v(TAG, "Not found protocol");
        }

        // False when the URL is empty or no handler matches; otherwise it is the matched handler's
        // answer.
        return ret;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Set<String> keys = mWebProtocolList.keySet();

        Bundle bundle = new Bundle();

        for (String key : keys) {
            bundle.putParcelable(key, mWebProtocolList.get(key));
        }

        // The whole map travels as one Bundle, which readFromParcel reads back using this class's
        // class loader.
        dest.writeBundle(bundle);
    }

    /**
     * 웹 프로토콜을 등록합니다.
     *
     * @param protocol 등록할 프로토콜명
     * @param domain 등록할 URL 서브 도메인
     * @param handler 웹에서 Gamebase 프로토콜 처리를 위한 핸들러
     */
    public void setProtocol(String protocol, String domain, CustomSchemeHandler handler) {
        // Registering the same protocol and domain again replaces the earlier handler.
        String key = makeKey(protocol, domain);
        mWebProtocolList.put(key, handler);
    }
}
