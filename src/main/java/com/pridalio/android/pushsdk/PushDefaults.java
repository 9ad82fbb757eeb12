package com.pridalio.android.pushsdk;

/**
 * Values used when the caller gives none.
 */
final class PushDefaults {
    static final String DEFAULT_CHANNEL = "default";

    /**
     * Holds constants only, so it is never instantiated.
     */
    private PushDefaults() {
    }
}
