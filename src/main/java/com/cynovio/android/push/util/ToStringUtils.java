package com.cynovio.android.push.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes values into the JSON of the push module's log texts.
 */
public final class ToStringUtils {
    private ToStringUtils() {
    }

    /**
     * Returns the value as it nests in JSON: a value whose text is a JSON object or array becomes
     * that object or array, anything else its text.
     *
     * @param value the value
     * @return a JSONObject, a JSONArray, a String or {@link JSONObject#NULL}
     */
    public static Object nestedToString(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        // Trimmed, so a value with spaces before "{" still counts as JSON.
        String text = value.toString().trim();
        try {
            // Text that starts like JSON but does not parse falls through to the text itself.
            if (text.startsWith("{")) {
                return new JSONObject(text);
            }
            if (text.startsWith("[")) {
                return new JSONArray(text);
            }
        } catch (JSONException e) {
            // Not JSON: the text itself.
        }
        return text;
    }

    /**
     * @return the JSON indented by two spaces
     */
    public static String toString(JSONObject json) {
        try {
            // Indented output can throw JSONException, and then the unindented text is returned.
            return json.toString(2);
        } catch (JSONException e) {
            return json.toString();
        }
    }
}
