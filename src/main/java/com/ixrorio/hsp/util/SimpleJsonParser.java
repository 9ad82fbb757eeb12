/*
 * Converts between JSON text and Map-based objects with the json-simple library, logging the input
 * of each call. json2Map and json2MapList parse text, and map2Json serializes a map. Each call
 * builds its own parser or JSONObject, so calls share no state.
 */
package com.ixrorio.hsp.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class SimpleJsonParser {
	private static final String TAG = "SimpleJsonParser";
	/**
	 * JSON문자열을 Java Map형의 객체로  
	 * @param json JSON 형식의 문자열 
	 * @return Map 객체 
	 */
	public static Map<String, Object> json2Map(String json){
        Log.d(TAG, "json2Map: " + json);
	    Map<String, Object> map = null;
	    // Null or empty input returns null without parsing. A parse error also yields null, so
	    // callers cannot tell the two cases apart.
	    if (json == null || StringUtil.isEmpty(json))
	        return map;
		JSONParser jsonParser = new JSONParser();
	    try {
			map = (Map<String, Object>) jsonParser.parse(json);
		} catch (ParseException e) {
			Log.e(TAG, json, e);
		}
		
		return map;
	}
	/** 
	 * Map 형식의 객체를 JSON형식의 문자열로 변환함 
	 * @param map 맵 객체
	 * @return JSON형식의 문자열  
	 */
	public static String map2Json(Map<String, Object> map) {     
        Log.d(TAG, "map2Json: " + map);
        
        if (map == null)
            return null;
		
		String jsonString = null;

		try{
			JSONObject json = new JSONObject();
			// putAll copies the entries into a JSONObject, whose toString writes the JSON text.
			// Any failure is logged and null is returned.
			json.putAll(map);
			jsonString = json.toString();
		}catch(Exception e){
			Log.e(TAG, map.toString(), e);
		}
		
		return jsonString;
	}
	
	/**
	 * JSON문자열을 Java Map 리스트 형태의 객체로
	 * @param json JSON 형식의 문자열
	 * @return List<Map＞ 형태의 객체
	 */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> json2MapList(String json) {
        Log.d(TAG, "json2MapList: " + json);
        // Empty input gives null, while every failure after this point gives an empty list.
        if (StringUtil.isEmpty(json)) {
            return null;
        }
		final List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
		JSONParser jsonParser = new JSONParser();
		try {
			Object obj = jsonParser.parse(json);
			// A top-level array contributes its object elements, and each inner array contributes
			// all of its elements, one level deep only. For example, [{a:1},[{b:2},{c:3}]] yields
			// three maps. A single top-level object becomes a one-element list, and scalars are
			// logged and skipped.
			if (obj instanceof JSONArray) {
				JSONArray list = (JSONArray) obj;
				for (Object item : list) {
					if (item instanceof JSONArray) {
						JSONArray objs = (JSONArray) item;
						for (Object item2 : objs) {
							Log.e(TAG, "Add Item2: " + item2);
							mapList.add((Map<String, Object>) item2);
						}
					} else if (item instanceof JSONObject) {
						Log.e(TAG, "Add Item1: " + item);
						mapList.add((Map<String, Object>) item);
					} else {
						Log.e(TAG, "Item Class: " + item.getClass());
					}
				}
			} else if (obj instanceof JSONObject) {
				mapList.add((Map<String, Object>) obj);
			} else {
				Log.e(TAG, "Obj Class: " + obj.getClass());
			}
		} catch (ParseException e) {
			Log.e(TAG, json, e);
			// Any failure, including a non-map element that fails the cast, empties the list, so
			// callers never get a partial result.
			mapList.clear();
		} catch (Exception e) {
			Log.e(TAG, json, e);
			mapList.clear();
		}

		return mapList;
	}
	
	/**
	 * 기본 생성자
	 */	
	private SimpleJsonParser() {
	}
}
