/*
 * Guards each push call on GamebaseToastPush: arguments are checked in a fixed order, and only
 * when all pass is the call forwarded to the given instance. Failures go back through the caller's
 * callback as a GamebaseError. A missing argument produces code 3 with an appended text; a null
 * push instance produces code 1 with no text. The query methods need a callback and only log a
 * warning without one, while the register methods treat the callback as optional and stay silent
 * on failure when it is null. getNotificationOptions2 has no callback and returns null instead.
 */
package com.pridalio.android.gamebase.placeholder;

import android.app.Activity;
import android.content.Context;

import com.pridalio.android.gamebase.GamebaseCallback;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions;
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo;
import com.pridalio.android.gamebase.toastpush.GamebaseToastPush;

public class ToastPushNullChecker {
    public static void queryTokenInfo2(GamebaseToastPush gamebaseToastPush, Activity activity, GamebaseDataCallback<GamebasePushTokenInfo>  callback) {
        // The callback is checked first because every later failure is delivered through it;
        // without one there is nowhere to report, so only a warning is logged.
        if (callback == null) {
            Logger.w("GamebaseToastPushNullChecker", "queryTokenInfo() failed : callback is null");
            return;
        }

        if (activity == null) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastpush.GamebaseToastPushNullChecker", 3, "queryTokenInfo() failed : activity is null"));
            return;
        }

        // The instance is checked after the argument, so a missing activity is the error reported
        // even when the push instance is also null.
        if (gamebaseToastPush == null) {
            callback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.toastpush.GamebaseToastPushNullChecker", 1));
            return;
        }

        gamebaseToastPush.queryTokenInfo(activity, callback);
    }

    public static void queryNotificationAllowed2(GamebaseToastPush gamebaseToastPush, Context context, GamebaseDataCallback<Boolean> callback) {
        if (callback == null) {
            Logger.w("GamebaseToastPushNullChecker", "queryNotificationAllowed() failed : callback is null");
            return;
        }

        if (context == null) {
            // On failure this query hands back false rather than null, together with the error.
            callback.onCallback(false, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastpush.GamebaseToastPushNullChecker", 3, "queryNotificationAllowed() failed : context is null"));
            return;
        }

        if (gamebaseToastPush == null) {
            callback.onCallback(false, GamebaseError.newError("com.pridalio.android.gamebase.toastpush.GamebaseToastPushNullChecker", 1));
            return;
        }

        gamebaseToastPush.isNotificationEnabled(context, callback);
    }

    public static void queryPush2(GamebaseToastPush gamebaseToastPush, Activity activity, GamebaseDataCallback<PushConfiguration>  callback) {
        if (callback == null) {
            Logger.w("GamebaseToastPushNullChecker", "queryPush() failed : callback is null");
            return;
        }

        if (activity == null) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastpush.GamebaseToastPushNullChecker", 3, "queryPush() failed : activity is null"));
            return;
        }

        if (gamebaseToastPush == null) {
            callback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.toastpush.GamebaseToastPushNullChecker", 1));
            return;
        }

        gamebaseToastPush.queryPush(activity, callback);
    }

    public static void registerPushWithOptions(GamebaseToastPush gamebaseToastPush, Activity activity, PushConfiguration pushConfiguration,
                                               GamebaseNotificationOptions notificationOptions,
                                               GamebaseCallback callback) {
        // Unlike the query methods, a null callback does not stop the checks here; each failure
        // branch tests it before reporting.
        if (activity == null) {
            if (callback != null) {
                callback.onCallback(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastpush.GamebaseToastPushNullChecker", 3, "registerPush() failed : activity is null"));
            }
            return;
        }

        if (pushConfiguration == null) {
            if (callback != null) {
                callback.onCallback(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastpush.GamebaseToastPushNullChecker", 3, "registerPush() failed : pushConfiguration is null"));
            }
            return;
        }

        // This overload also requires notificationOptions, which registerPush2 never checks.
        if (notificationOptions == null) {
            if (callback != null) {
                callback.onCallback(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastpush.GamebaseToastPushNullChecker", 3, "registerPush() failed : notificationOptions is null"));
            }
            return;
        }

        if (gamebaseToastPush == null) {
            if (callback != null) {
                callback.onCallback(GamebaseError.newError("com.pridalio.android.gamebase.toastpush.GamebaseToastPushNullChecker", 1));
            }
            return;
        }

        gamebaseToastPush.registerPush(activity, pushConfiguration, notificationOptions, callback);
    }

    public static void registerPush2(GamebaseToastPush gamebaseToastPush, Activity activity, PushConfiguration pushConfiguration,
                                     GamebaseCallback callback) {
        if (activity == null) {
            if (callback != null) {
                callback.onCallback(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastpush.GamebaseToastPushNullChecker", 3, "registerPush() failed : activity is null"));
            }
            return;
        }

        if (pushConfiguration == null) {
            if (callback != null) {
                callback.onCallback(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastpush.GamebaseToastPushNullChecker", 3, "registerPush() failed : pushConfiguration is null"));
            }
            return;
        }

        if (gamebaseToastPush == null) {
            if (callback != null) {
                callback.onCallback(GamebaseError.newError("com.pridalio.android.gamebase.toastpush.GamebaseToastPushNullChecker", 1));
            }
            return;
        }

        // Without options, null is forwarded for notificationOptions, so this overload reaches the
        // same registerPush as registerPushWithOptions.
        gamebaseToastPush.registerPush(activity, pushConfiguration, null, callback);
    }

    public static GamebaseNotificationOptions getNotificationOptions2(GamebaseToastPush gamebaseToastPush, Context context) {
        if (context == null) {
            Logger.w("GamebaseToastPushNullChecker", "getNotificationOptions() failed : context is null");
            return null;
        }

        // The same null-instance condition that yields code 1 in the other methods is only logged
        // here, and null is returned.
        if (gamebaseToastPush == null) {
            Logger.w("GamebaseToastPushNullChecker", "getNotificationOptions() failed : NOT_INITIALIZED");
            return null;
        }

        // An Activity context is swapped for its application context before it reaches
        // getNotificationOptions; any other Context is passed unchanged.
        if (context instanceof Activity) {
            context = context.getApplicationContext();
        }

        return gamebaseToastPush.getNotificationOptions(context);
    }
}
