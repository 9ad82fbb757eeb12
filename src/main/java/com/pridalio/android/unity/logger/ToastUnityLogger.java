/*
 * Registers the logger's five Unity actions with the dispatcher. Each action supplies its own URI
 * through getUri, and requests for that URI are routed to it. Nothing here prevents a second call;
 * what repeated registration does depends on the registry.
 */
package com.pridalio.android.unity.logger;

import com.pridalio.android.unity.core.UnityActionRegistry;
import com.pridalio.android.unity.logger.actions.InitializeLoggerAction;
import com.pridalio.android.unity.logger.actions.LogLoggerAction;
import com.pridalio.android.unity.logger.actions.ReportLoggerAction;
import com.pridalio.android.unity.logger.actions.SetLoggerListenerAction;
import com.pridalio.android.unity.logger.actions.SetUserFieldLoggerAction;

/**
 * The Toast Logger Unity plugin: Unity calls {@link #initialize()} once, then sends the logger's
 * requests (toast://logger/...) through {@link com.cynovio.android.unity.core.Dispatcher#dispatch}.
 */
public final class ToastUnityLogger {
    private ToastUnityLogger() {
    }

    @SuppressWarnings("unused")
    public static void initialize() {
        // The initialize action is registered with the others; the registration order itself does
        // not make Unity send it first.
        UnityActionRegistry.registerAction(new InitializeLoggerAction());
        UnityActionRegistry.registerAction(new LogLoggerAction());
        UnityActionRegistry.registerAction(new ReportLoggerAction());
        UnityActionRegistry.registerAction(new SetUserFieldLoggerAction());
        UnityActionRegistry.registerAction(new SetLoggerListenerAction());
    }
}
