package com.cynovio.android.unity.core;

/**
 * Result codes that the plugin itself answers with, before a module's own codes.
 */
public enum CommonPluginResultCode {
    SUCCESS(0),
    INVALID_PARAMETER(1),
    INVALID_CALLBACK(2),
    NOT_SUPPORTED_URI(3),
    /**
     * Dispatcher answers with this code when an action throws a RuntimeException.
     */
    PLUGIN_INTERNAL_ERROR(9999);

    private final int code;

    CommonPluginResultCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
