/*
 * Each constant wraps the core plugin enum constant of the same name. getCode delegates to it, so
 * the numbers Unity sees match the core codes.
 */
package com.pridalio.android.unity.core;

/**
 * The Unity plugins' own result codes.
 */
public enum CommonPluginResultCode {
    INVALID_PARAMETER(com.cynovio.android.unity.core.CommonPluginResultCode.INVALID_PARAMETER),
    PLUGIN_INTERNAL_ERROR(com.cynovio.android.unity.core.CommonPluginResultCode.PLUGIN_INTERNAL_ERROR);

    private final com.cynovio.android.unity.core.CommonPluginResultCode code;

    CommonPluginResultCode(com.cynovio.android.unity.core.CommonPluginResultCode code) {
        this.code = code;
    }

    public int getCode() {
        return code.getCode();
    }
}
