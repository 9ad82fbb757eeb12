/*
 * FCM implementation of the push service. Constructing it initializes push analytics and registers
 * the push-fcm component. requestToken fetches a token through the provider that
 * TokenProviderFactory chose and always reports back on the UI thread, either with success and the
 * token or with code 101.
 */
package com.cynovio.android.push.fcm;

import android.content.Context;

import com.cynovio.android.audit.ComponentRegistry;
import com.cynovio.android.push.PushLog;
import com.cynovio.android.push.PushResult;
import com.cynovio.android.push.PushService;
import com.cynovio.android.push.RequestTokenCallback;
import com.cynovio.android.push.analytics.CynoVioPushAnalytics;
import com.cynovio.android.util.UiThreadHelper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebasePushService extends PushService {
    private static final String LOG_TAG = "FirebasePushService";
    /**
     * This static executor is shared by every instance of this class and is handed to the provider
     * for its token request.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();

    public FirebasePushService(Context context) {
        super(context);

        // Initialize the NHN Cloud Push analytics module
        CynoVioPushAnalytics.initialize(context);

        // Register the push-fcm module
        ComponentRegistry.register(context, "push-fcm");
    }

    @Override
    public String getPushType() {
        return "FCM";
    }

    @Override
    public void requestToken(Context context, RequestTokenCallback callback) {
        TokenProviderFactory.getProvider().requestToken(
                executor,
                new TokenProvider.TokenCallback() {
                    @Override
                    public void onResult(TokenProvider.TokenResult tokenResult) {
                        // The provider's result is moved to the UI thread before the caller's
                        // callback runs.
                        UiThreadHelper.runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // On failure the message becomes, for example, "Fail to
                                        // get a token caused by timeout" when an exception is
                                        // present; the callback then gets code 101 and a null
                                        // token.
                                        if (!tokenResult.isSuccessful()) {
                                            Throwable e = tokenResult.getException();
                                            String errorMessage = "Fail to get a token";
                                            if (e != null) {
                                                errorMessage += String.format(" caused by %s", e.getMessage());
                                            }
                                            PushLog.e(LOG_TAG, errorMessage, e);
                                            callback.onReceive(new PushResult(101, errorMessage, e), null);
                                            return;
                                        }

                                        String token = tokenResult.getToken();
                                        // A successful task can still yield a null token, and that
                                        // case is also reported as code 101.
                                        PushResult result = (token != null) ? PushResult.newSuccess() : new PushResult(101, "Fail to get a token (token is null)");
                                        callback.onReceive(result, token);
                                    }
                                }
                        );
                    }
                }
        );
    }
}
