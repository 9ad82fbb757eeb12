package com.cynovio.android.unity.core;

import com.cynovio.android.unity.core.uri.CynoVioUnityUri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The actions that the plugins register, by URI; {@link Dispatcher#dispatch(String)} hands each
 * request from Unity to the action of its URI.
 */
public final class UnityActionRegistry {
    /**
     * Keyed by CynoVioUnityUri, so lookups ignore case and trailing slashes. The concurrent map
     * lets registering and dispatching run on different threads.
     */
    private static final Map<CynoVioUnityUri, UnityAction> actions = new ConcurrentHashMap<>();

    private UnityActionRegistry() {
    }

    /**
     * Registers the action for its URI; a later action for the same URI replaces it.
     */
    public static void registerAction(UnityAction action) {
        // An action returning a null URI makes this put throw NullPointerException.
        actions.put(action.getUri(), action);
    }

    /**
     * The action registered for the URI, or null.
     */
    static UnityAction getAction(CynoVioUnityUri uri) {
        return actions.get(uri);
    }
}
