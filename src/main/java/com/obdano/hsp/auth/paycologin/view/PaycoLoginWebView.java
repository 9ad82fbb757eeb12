/*
 * Supplies the Payco variant of the token login web view. It builds the login page address from
 * the shared login URL map and the device locale, and sets the token parameter names the parent
 * uses. When a successful result reaches its result handling, it records Payco as the last login
 * provider.
 */
package com.obdano.hsp.auth.paycologin.view;

import java.util.Map;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.cynebex.hsp.auth.login.view.ToastLoginWebView;

public class PaycoLoginWebView extends ToastLoginWebView {
    private final static String TAG = "PaycoLoginView";

    public PaycoLoginWebView(HSPUiUri hspUiUri) {
        super(hspUiUri);
        Log.d(TAG, "PaycoLoginView");

        initLoginType(hspUiUri);

        // Assigned after super(), so these names replace any the parent constructor set.
        ACCESS_TOKEN_PARAM = "token";
        ACCESS_TOKEN_SECRET_PARAM = "tokenSecret";
    }

    @Override
    protected String getWebUrl(){

        Map<?, ?> mLoginUrlMap = LncInfoManager.getLoginUrlMap();
        String mLoginUrl = (String) mLoginUrlMap.get("toastLoginUrl");

        // With language ko and country KR, userLocale becomes ko_KR; the client id goes in without
        // URL encoding.
        String mLoginParam = String.format("login.nhn?snsCd=%s&clientType=%s&agreeYn=%s&clientId=%s&userLocale=%s_%s",
                                "neid",
                                "APP",
                                "N",
                                LncInfoManager.getIdpClientId(),
                                LocaleUtil.getLanguage(),
                                LocaleUtil.getCountry()
        );

        String webUrl = mLoginUrl + mLoginParam;

        HSPConfiguration mHspConfig = HSPConfiguration.getInstance(ResourceUtil.getContext());
        if(mHspConfig.isUseRodaOasis())
            webUrl = webUrl + "&serviceProviderCode=GREY";

        Log.d(TAG, "getWebUrl : " + webUrl );
        return webUrl;
    }

    @Override
    protected void handleResult(HSPResult result) {
        // Only a success is recorded as the last provider; every result still goes on to the
        // parent.
        if (result.isSuccess()) {
            PreferenceUtil.savePreferenceWithPackg("last.login.oauthprovider", "payco");
        }
        super.handleResult(result);
    }

}
