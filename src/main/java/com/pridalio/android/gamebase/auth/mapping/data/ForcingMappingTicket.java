/*
 * Rebuilds a forcing-mapping ticket from a GamebaseException: from reads a JSON string stored in
 * the exception's extras under a fixed key and parses it with ValueObject.fromJson. The private
 * constructor makes from the only way to get an instance outside this class.
 */
package com.pridalio.android.gamebase.auth.mapping.data;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;

import java.util.Map;

public final class ForcingMappingTicket extends ValueObject {
    private static final String ERROR_EXTRAS_KEY = "forcingMappingTicket";
    public String mappedUserId;
    public String idPCode;
    public String accessToken;
    public Map<String, Object> extraParams;
    public String subCode;

    public String forcingMappingKey;

    public long expirationDate;
    public String mappedUserValid;

    private static String getErrorExtrasKey() {
        return "forcingMappingTicket";
    }

    private ForcingMappingTicket() {
        // It is not allowed to create an instance directly
    }

    public static ForcingMappingTicket from(GamebaseException e) {
        String serializedForcingMappingTicket = null;
        try {
            serializedForcingMappingTicket = e.getExtraString(getErrorExtrasKey());
            return ValueObject.fromJson(serializedForcingMappingTicket, ForcingMappingTicket.class);
        } catch (Exception exception) {
            // ignore
        }

        // Any failure, such as a missing extra or unparsable JSON, yields null instead of an
        // exception, so callers must check for null.
        return null;
    }
}
