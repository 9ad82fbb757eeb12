package com.pridalio.android.logger;

/**
 * The version of the log server's API, as it appears in its paths.
 */
public enum ApiVersion {
    /**
     * The value goes into paths unchanged, as in "/v2/log", and is every log's logVersion.
     */
    V2("v2");

    private final String value;

    ApiVersion(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
