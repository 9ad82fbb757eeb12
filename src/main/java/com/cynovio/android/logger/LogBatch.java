package com.cynovio.android.logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs sent to the collector in one request.
 */
public class LogBatch extends ArrayList<LogData> {
    private static final long serialVersionUID = -1482604281618425717L;
    /**
     * The field under which a log carries its user fields; they are sent beside its other fields.
     */
    private static final String USER_FIELDS_KEY = "_userFields";

    /**
     * A timestamp of 0 means unset, and the logs are then sent without a "sendTime".
     */
    private long timestamp;
    private String storageName;

    public LogBatch() {
    }

    public LogBatch(Collection<LogData> logs) {
        super(logs);
    }

    /**
     * Sets the time of the transfer, sent with each log as its "sendTime".
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * @return the name under which the batch was stored on the device, or null
     */
    public String getStorageName() {
        return storageName;
    }

    public void setStorageName(String storageName) {
        this.storageName = storageName;
    }

    /**
     * Returns the logs as the collector takes them: one object each, the user fields beside the
     * other fields, the level by its name.
     *
     * @return the JSON array
     * @throws JSONException when a value cannot be written
     */
    public JSONArray toJson() throws JSONException {
        JSONArray array = new JSONArray();
        for (LogData log : this) {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, Object> field : log.entrySet()) {
                // User fields are flattened only when they are a Map; any other value goes out as
                // an ordinary "_userFields" field. A user field named like another field
                // overwrites it or is overwritten, depending on the HashMap's iteration order.
                if (USER_FIELDS_KEY.equals(field.getKey()) && field.getValue() instanceof Map) {
                    for (Map.Entry<?, ?> userField : ((Map<?, ?>) field.getValue()).entrySet()) {
                        json.put(String.valueOf(userField.getKey()), JSONObject.wrap(userField.getValue()));
                    }
                } else {
                    Object value = field.getValue();
                    // The level goes out by its name; other values go through JSONObject.wrap.
                    json.put(field.getKey(), value instanceof LogLevel ? ((LogLevel) value).name() : JSONObject.wrap(value));
                }
            }
            if (timestamp != 0) {
                // This is written after the log's own fields, so it replaces any "sendTime" the
                // log carries.
                json.put("sendTime", timestamp);
            }
            array.put(json);
        }
        return array;
    }

    /**
     * Returns the batch as it is stored on the device; {@link #fromStoredString} reads it back.
     */
    public String toStoredString() throws JSONException {
        JSONArray array = new JSONArray();
        for (LogData log : this) {
            array.put(toStoredJson(log));
        }
        return array.toString();
    }

    /**
     * Nested maps recurse, so "_userFields" keeps its shape. The level becomes its name, which is
     * why LogData also reads levels given as strings.
     */
    private static JSONObject toStoredJson(Map<?, ?> map) throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<?, ?> field : map.entrySet()) {
            Object value = field.getValue();
            if (value instanceof Map) {
                value = toStoredJson((Map<?, ?>) value);
            } else if (value instanceof LogLevel) {
                value = ((LogLevel) value).name();
            } else {
                value = JSONObject.wrap(value);
            }
            json.put(String.valueOf(field.getKey()), value);
        }
        return json;
    }

    /**
     * Reads a batch written by {@link #toStoredString}.
     */
    public static LogBatch fromStoredString(String text) throws JSONException {
        JSONArray array = new JSONArray(text);
        LogBatch batch = new LogBatch();
        for (int i = 0; i < array.length(); i++) {
            batch.add(new LogData(toMap(array.getJSONObject(i))));
        }
        return batch;
    }

    /**
     * Objects become maps at any depth, but arrays become lists whose elements stay as JSON
     * values. JSON null becomes null.
     */
    private static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new java.util.HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            } else if (value instanceof JSONArray) {
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < ((JSONArray) value).length(); i++) {
                    list.add(((JSONArray) value).get(i));
                }
                value = list;
            } else if (value == JSONObject.NULL) {
                value = null;
            }
            map.put(key, value);
        }
        return map;
    }
}
