package com.pridalio.android.unity.core;

/**
 * Registers Toast plugin actions with the Unity plugins' dispatcher.
 */
public final class UnityActionRegistry {
    private UnityActionRegistry() {
    }

    public static void registerAction(UnityAction action) {
        // Registers the wrapped action, which forwards each request back to this one.
        com.cynovio.android.unity.core.UnityActionRegistry.registerAction(action.asDispatchedAction());
    }
}
