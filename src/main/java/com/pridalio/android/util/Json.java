package com.pridalio.android.util;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 래퍼 클래스
 * <p>네이티브 JSON 라이브러리를 감싸는 Json 객체를 제공한다.</p>
 */
public class Json {
    /**
     * Holds a JSONObject or a JSONArray depending on the constructor. toJsonObject, toJsonArray,
     * toMap and toList cast without checking, so calling the wrong one throws ClassCastException.
     */
    private final Object value;

    /**
     * 빈 객체의 초기화만 수행한다.
     */
    public Json() {
        value = new JSONObject();
    }

    /**
     * JSONObject를 전달받아 초기화를 수행한다.
     * @param obj JSON 객체
     */
    public Json(@NonNull JSONObject obj) {
        this.value = obj;
    }

    /**
     * JSONArray를 전달받아 초기화를 수행한다.
     * @param arr JSON 배열
     */
    public Json(@NonNull JSONArray arr) {
        this.value = arr;
    }

    /**
     * Map을 전달받아 초기화를 수행한다. 내부에 존재하는 하위 Map도 변환한다.
     * @param map JSON으로 변환할 map 객체
     * @throws JSONException map에 존재하는 객체를 변환하는 중 실패한 경우 발생
     */
    public Json(@NonNull Map<String, Object> map) throws JSONException {
        // Ends in the JSONObject constructor; the Collection constructor likewise ends in the
        // JSONArray one.
        this(mapToJson(map));
    }

    /**
     * Collection을 전달받아 초기화를 수행한다. 내부에 존재하는 List도 변환한다.
     * @param col JSON으로 변환할 Collection 객체
     * @throws JSONException Collection에 존재하는 객체를 변환하는 중 실패한 경우 발생
     */
    public Json(@NonNull Collection<?> col) throws JSONException {
        this(collectionToJson(col));
    }

    /**
     * JSON 문자열을 전달받아 초기화를 수행한다.
     * @param str JSONObject 형태를 가진 문자열
     * @throws JSONException 문자열을 JSONObject로 변환 중 실패한 경우 발생
     */
    public Json(@NonNull String str) throws JSONException {
        this.value = new JSONObject(str);
    }

    /**
     * value 객체를 JSONObject 형태로 반환한다.
     * @return JSONObject 형태의 value 객체, value 객체가 JSONObject가 아닐 경우 ClassCastException 발생
     */
    public JSONObject toJsonObject() {
        return (JSONObject) value;
    }

    /**
     * value 객체를 JSONArray 형태로 반환한다.
     * @return JSONArray 형태의 value 객체, value 객체가 JSONArray가 아닐 경우 ClassCastException 발생
     */
    public JSONArray toJsonArray() {
        return (JSONArray) value;
    }

    private static JSONObject mapToJson(@NonNull Map<String, Object> map) throws JSONException {
        JSONObject json = new JSONObject();

        for (String key : map.keySet()) {
            final Object value = map.get(key);
            // JSONObject.put removes the mapping for a null value, so null map entries are left
            // out of the result.
            json.put(key, valueToJson(value));
        }

        return json;
    }

    private static JSONArray collectionToJson(@NonNull Collection<?> col) throws JSONException {
        final JSONArray array = new JSONArray();

        for (Object v : col) {
            array.put(valueToJson(v));
        }

        return array;
    }

    private static Object valueToJson(Object value) throws JSONException {
        // Only Map and List are converted recursively; any other value, including a nested Set, is
        // stored unchanged.
        if (value instanceof Map) {
            // map
            return mapToJson((Map<String, Object>) value);
        } else if (value instanceof List) {
            // list
            return collectionToJson((List<?>) value);
        } else {
            // 일반 객체
            return value;
        }
    }

    /**
     * JSONObject를 Map 형태로 반환한다. 이때 JSONObject 내부에 존재하는 JSONObject도 변환한다.
     * @return JSONObject를 Map 형태로 변환한 객체
     * @throws JSONException 내부 JSONObject를 변환하는 중 실패한 경우 발생
     */
    public Map<String, Object> toMap() throws JSONException {
        return jsonObjectToMap((JSONObject) value);
    }

    /**
     * JSONArray를 List 형태로 반환한다. 이때 JSONArray 내부에 존재하는 JSONArray도 변환한다.
     * @return JSONArray를 List 형태로 변환한 객체
     * @throws JSONException 내부 JSONArray를 변환하는 중 실패한 경우 발생
     */
    public List<Object> toList() throws JSONException {
        return jsonArrayToList((JSONArray) value);
    }

    private static Map<String, Object> jsonObjectToMap(JSONObject json) throws JSONException {
        // A HashMap is used, so key order from the JSON is not kept.
        final Map<String, Object> map = new HashMap<>();
        Iterator<String> keyIter = json.keys();

        while (keyIter.hasNext()) {
            final String key = keyIter.next();
            final Object value = jsonValueToJava(json.get(key));

            map.put(key, value);
        }

        return map;
    }

    private static List<Object> jsonArrayToList(JSONArray array) throws JSONException {
        final List<Object> list = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            list.add(jsonValueToJava(array.get(i)));
        }

        return list;
    }

    private static Object jsonValueToJava(Object value) throws JSONException {
        // JSONObject.NULL becomes Java null, so the Map or List returned by toMap and toList can
        // hold null entries.
        if (value == JSONObject.NULL) {
            return null;
        } else if (value instanceof JSONObject) {
            return jsonObjectToMap((JSONObject) value);
        } else if (value instanceof JSONArray) {
            return jsonArrayToList((JSONArray) value);
        } else {
            return value;
        }
    }

    /**
     * 줄바꿈과 indent 처리된 Json 문자열을 반환한다.
     * @return 줄바꿈과 indent 처리된 문자열, 변환 실패 시 toString() 결과 반환
     */
    public String toJsonPrettyString() {
        try {
            if (value instanceof JSONObject) {
                // Nested levels are indented by two spaces; only a JSONException falls back to
                // toString below.
                return ((JSONObject) value).toString(2);
            } else if (value instanceof JSONArray) {
                return ((JSONArray) value).toString(2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return value.toString();
    }

    /**
     * value의 객체 형태를 문자열로 반환한다.
     * @return value의 toString() 결과 반환
     */
    @Override
    public String toString() {
        return value.toString();
    }
}
