/*
 * Forwards each logger listener event to Unity as a serialized NativeMessage. Every callback
 * builds a message on the URI logger/listener/<kind>, tags it with the owning action's transaction
 * id and attaches the log entry as JSON. It then sends the message's string through a new
 * UnitySendMessageCallback, built with the name that ListenerMethods holds for that kind.
 * ListenerMethods is filled once from the registering payload.
 */
package com.pridalio.android.unity.logger.actions;

import android.support.annotation.NonNull;

import com.pridalio.android.logger.LogEntry;
import com.pridalio.android.logger.ToastLoggerListener;
import com.pridalio.android.logger.filter.LogFilter;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.UnitySendMessageCallback;
import com.pridalio.android.unity.core.uri.ToastUnityUri;
import com.pridalio.android.unity.logger.LogEntryExtension;
import com.pridalio.android.unity.logger.LogFilterExtension;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unity 플러그인에서 `ToastLoggerListener`를 구현하기 위한 클래스.
 */
final class UnityLoggerListener implements ToastLoggerListener {

    @NonNull
    private UnityAction mAction;
    @NonNull
    private ListenerMethods mListenerMethods;

    /**
     * Each constant serves two roles: it is the payload field name read by ListenerMethods and the
     * last URI segment in messageBuilderWithLog. Renaming one changes both.
     */
    private static final String SUCCESS_KEY = "success";
    private static final String FILTER_KEY = "filter";
    private static final String SAVE_KEY = "save";
    private static final String ERROR_KEY = "error";

    /**
     * Both references are kept for the listener's lifetime, and every event reads the transaction
     * id from the action.
     */
    UnityLoggerListener(@NonNull UnityAction action, @NonNull ListenerMethods methods) {
        mAction = action;
        mListenerMethods = methods;
    }

    @Override
    public void onSuccess(@NonNull LogEntry logEntry) {
        NativeMessage.Builder builder = messageBuilderWithLog(logEntry, SUCCESS_KEY);
        new UnitySendMessageCallback(mListenerMethods.getSuccess()).onCallback(builder.build().toString());
    }

    @Override
    public void onFilter(@NonNull LogEntry logEntry, @NonNull LogFilter filter) {
        NativeMessage.Builder builder = messageBuilderWithLog(logEntry, FILTER_KEY);
        // Filter events also carry the filter that rejected the entry, serialized under "filter".
        builder.put("filter", LogFilterExtension.toJsonObject(filter));
        new UnitySendMessageCallback(mListenerMethods.getFilter()).onCallback(builder.build().toString());
    }

    @Override
    public void onSave(@NonNull LogEntry logEntry) {
        NativeMessage.Builder builder = messageBuilderWithLog(logEntry, SAVE_KEY);
        new UnitySendMessageCallback(mListenerMethods.getSave()).onCallback(builder.build().toString());
    }

    @Override
    public void onError(@NonNull LogEntry logEntry, @NonNull Exception e) {
        // The exception's message is added as "errorMessage". The exception object itself is not
        // sent.
        NativeMessage.Builder builder = messageBuilderWithLog(logEntry, ERROR_KEY).put("errorMessage", e.getMessage());
        new UnitySendMessageCallback(mListenerMethods.getError()).onCallback(builder.build().toString());
    }

    /**
     * `ToastUnityUri`를 Listener에 맞게 형식화함.
     */
    private NativeMessage.Builder messageBuilderWithLog(@NonNull LogEntry logEntry, @NonNull String listener) {
        // The transaction id is read when each event fires, not when the listener is built. For
        // example, onSave produces the URI from of("logger", "listener", "save") together with
        // mAction's current id.
        return NativeMessage.newBuilder(ToastUnityUri.of("logger", "listener", listener).toString(), mAction.getTransactionId())
                .put("log", LogEntryExtension.toJsonObject(logEntry));
    }

    /**
     * 네이티브에서 listener 호출할 call message
     */
    static final class ListenerMethods {
        private String mSuccess;
        private String mFilter;
        private String mSave;
        private String mError;

        /**
         * getString throws JSONException if any of the four entries is absent. Construction
         * therefore fails as a whole instead of leaving some names unset.
         */
        ListenerMethods(JSONObject payload) throws JSONException {
            this.mSuccess = payload.getString(SUCCESS_KEY);
            this.mFilter = payload.getString(FILTER_KEY);
            this.mSave = payload.getString(SAVE_KEY);
            this.mError = payload.getString(ERROR_KEY);
        }

        String getSuccess() {
            return mSuccess;
        }

        String getFilter() {
            return mFilter;
        }

        String getSave() {
            return mSave;
        }

        String getError() {
            return mError;
        }
    }
}
