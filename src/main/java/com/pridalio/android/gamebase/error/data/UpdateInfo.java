package com.pridalio.android.gamebase.error.data;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;

/**
 * An update the user must make: its message, the store address and a page with the details. A
 * launching error for an unregistered client version carries it as JSON in its "updateInfo"
 * extra.
 */
public class UpdateInfo extends ValueObject {
    private static final String UPDATE_INFO_KEY = "updateInfo";

    public String message;
    public String installUrl;
    public String detailUrl;

    /**
     * Any part may be null; nothing is checked.
     */
    public static UpdateInfo from(String message, String installUrl, String detailUrl) {
        UpdateInfo updateInfo = new UpdateInfo();
        updateInfo.message = message;
        updateInfo.installUrl = installUrl;
        updateInfo.detailUrl = detailUrl;
        return updateInfo;
    }

    /** The update that the error carries, or null when it carries none. */
    public static UpdateInfo from(GamebaseException exception) {
        // A null error, a missing or empty extra and unreadable JSON all give null, so callers
        // only test for null.
        String json = exception == null ? null : exception.getExtraString(UPDATE_INFO_KEY);
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return fromJson(json, UpdateInfo.class);
        } catch (Exception e) {
            return null;
        }
    }
}
