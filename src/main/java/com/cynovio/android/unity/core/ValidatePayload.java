/*
 * Checks that a request payload carries every required key and stops at the first missing one; a
 * null payload always fails.
 */
package com.cynovio.android.unity.core;

import org.json.JSONObject;

public final class ValidatePayload {
    private ValidatePayload() {
    }

    /**
     * Whether the payload holds every key.
     */
    public static boolean hasParameters(JSONObject payload, String... keys) {
        if (payload == null) {
            return false;
        }
        // With no keys given, the loop never runs, so any non-null payload passes.
        for (String key : keys) {
            if (!payload.has(key)) {
                return false;
            }
        }
        return true;
    }
}
