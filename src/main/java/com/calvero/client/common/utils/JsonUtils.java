/*
 * Converts between org.json objects and Java maps, Android Bundles and JSON text, and reads or
 * writes single fields with fallback values instead of exceptions. The string entry points parse
 * text into a JSONObject and pass it to the object converters, which walk the keys with an
 * iterator and copy each value. Failures are mostly caught inside, printed or logged through
 * LogUtil, and the caller gets null, an empty value, zero, false or a partly filled result.
 */
package com.calvero.client.common.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.calvero.client.api.util.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	private static final String TAG = "[Common.JsonUtils]";

	/**
	 * Returns null for null or empty text; malformed JSON is only printed, so the caller then gets
	 * an empty map rather than null.
	 */
	public static Map<String, Object> json2map(String json){
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		Map<String, Object> param = new HashMap<String, Object>();
		try {
			JSONObject object = new JSONObject(json);
			// Values are stored as org.json returns them, so nested objects and arrays stay
			// JSONObject and JSONArray rather than becoming maps.
			jsonObject2Map(param, object);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return param;
	}

	/**
	 * 将json转换成map
	 *
	 * @param object
	 * @return
	 */
	public static Map<String, Object> jsonObject2Map(Map<String, Object> map,
			JSONObject object) {
		try {
			// A supplied map is filled in place and equal keys are overwritten, e.g. a map holding
			// a=1 merged with {"a":2} ends with a=2.
			if (null == map) {
				map = new HashMap<String, Object>();
			}
			// A null object yields null even when a map was passed in, whereas
			// jsonObject2MapString returns the map.
			if(null == object){
				return null;
			}
			Iterator<String> keys = object.keys();
			String key = "";
			while (keys.hasNext()) {
				key = keys.next();
				map.put(key, object.get(key));
			}
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * 和函数{@link #jsonObject2Map(Map, JSONObject)}差不多，就是将返回的结果全部转换为字符串
	 * 
	 * @param map
	 * @param object
	 * @return
	 */
	public static Map<String, String> jsonObject2MapString(Map<String, String> map,
			JSONObject object) {
		if(null == object){
			LogUtil.e(TAG, "jsonObject2MapString: the jsonObject is null!");
			return map;
		}
			
		try {
			if (null == map)
				map = new HashMap<>();
			
			Iterator<String> keys = object.keys();
			String key = "";
			while (keys.hasNext()) {
				key = keys.next();
				// getString turns non-string values into text, so {"n":5} gives n -> "5". If an
				// exception stops the loop, keys copied before it stay in the returned map.
				map.put(key, object.getString(key));
			}	
		} catch (Exception e) {
			LogUtil.e(TAG, "jsonObject2MapString:" + e.toString());
		}

		return map;
	}

    public static JSONObject mapToJsonObject(Map<String, ?> map) {
        // Null or empty input gives null, and if any put fails the whole result is dropped and
        // null returned; map2jsonObject instead returns what it built so far.
        if (map != null && map.size() > 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                Set<String> keys = map.keySet();
                for (String key : keys) {
                    jsonObject.put(key, map.get(key));
                }
                return jsonObject;
            } catch (JSONException e) {
                LogUtil.e(TAG, " mapToJsonObject :" + e.toString());
            }
        }
        return null;
    }

	/**
	 * Null or empty text and unparsable JSON both give null; "{}" gives an empty Bundle.
	 */
	public static Bundle json2Bundle(String json) {
		if(TextUtils.isEmpty(json)){
			return null;
		}
		try {
			JSONObject object = new JSONObject(json);
			return getBundle(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 将json转化为bundle
	 *
	 * @param object
	 * @return
	 * @throws JSONException
	 */
	public static Bundle getBundle(JSONObject object) throws JSONException {
		// String, Double, Integer, Long and Boolean values are copied. Nested objects, arrays and
		// other numbers are skipped without notice.
		Bundle bundle = new Bundle();
		if(null == object){
			return bundle;
		}
		Iterator<String> keys = object.keys();
		String key = "";
		while (keys.hasNext()) {
			key = keys.next();
			Object obj = object.get(key);
			if (obj instanceof String) {
				bundle.putString(key, (String) obj);
			} else if (obj instanceof Double) {
				bundle.putDouble(key, (Double) obj);
			} else if (obj instanceof Integer) {
				// A whole number that fits an int comes back from parsing as Integer and a larger
				// one as Long, so one field can be stored with putInt in one document and putLong
				// in another.
				bundle.putInt(key, (Integer) obj);
			} else if (obj instanceof Long) {
				bundle.putLong(key, (Long) obj);
			} else if (obj instanceof Boolean) {
				bundle.putBoolean(key, (Boolean) obj);
			}
		}
		return bundle;
	}
	/**
	 * map的键转换成json数组字符串
	 *
	 * @param param
	 * @return
	 */
	public static String map2jsonArray(Map<String, Object> param) {
		// Only keys are written, never values: {a=1, b=2} gives ["a","b"] in the map's iteration
		// order, and a null or empty map gives "" rather than "[]".
		if (param != null && param.size() > 0) {
			JSONArray jsonArray = new JSONArray();
			Set<String> keys = param.keySet();
			for (String key : keys) {
				jsonArray.put(key);
			}
			return jsonArray.toString();
		}
		return "";
	}

	public static JSONArray getJsonArray(JSONObject json, String key) {
		try {
			// A missing key, an explicit JSON null and a value of another type all give null; only
			// the type mismatch is logged.
			if (null != json && json.has(key) && !json.isNull(key)) {
				return json.getJSONArray(key);
			}
		} catch (JSONException e) {
			LogUtil.e(TAG, "parse json failed", e.getLocalizedMessage());
		}
		return null;
	}

	public static JSONObject getJsonObject(JSONObject mainObject, String key) {
		try {
			if (null != mainObject && mainObject.has(key) && !mainObject.isNull(key)) {
				return mainObject.getJSONObject(key);
			}
		} catch (JSONException e) {
			LogUtil.e(TAG, "parse json failed", e.getLocalizedMessage());
		}
		return null;
	}
	
	/**
	 * map 转换成JSONObject
	 *
	 * @param param
	 * @return
	 */
	public static JSONObject map2jsonObject(Map<String, Object> param) {
		if (param != null && param.size() > 0) {
			JSONObject jsonObject = new JSONObject();
			Set<String> keys = param.keySet();
			try {
				for (String key : keys) {
					jsonObject.put(key, param.get(key));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}
		return null;
	}
	
	/**
	 * Missing or JSON-null keys give "", so callers cannot tell an absent field from an empty
	 * string.
	 */
	public static String getString(final JSONObject json, final String key) {
		try {
			if (null != json && json.has(key) && !json.isNull(key)) {
				return json.getString(key);
			}
		} catch (final JSONException e) {
			LogUtil.e(TAG, "parse json failed", e.getLocalizedMessage());
		}
		return "";
	}

	public static void putString(JSONObject json, String key, String value) {
		if (json == null) {
			json = new JSONObject();
		}
		try {
			// Null or empty values are not written, so the key stays absent rather than holding
			// "".
			if (!TextUtils.isEmpty(value)) {
				json.put(key, value);
			}
		} catch (JSONException e) {
			LogUtil.e("when add name:" + key + ",value:" + value + ",failed, with->" + e.getMessage());
		}
	}
	
	public static int getInt(final JSONObject json, final String key){
		try {
			// Missing, null or unconvertible values give 0; numeric strings and doubles are
			// converted and truncated, e.g. "7" and 7.9 both give 7.
			if (json.has(key) && !json.isNull(key)) {
				return json.getInt(key);
			}
		} catch (final JSONException e) {
			LogUtil.e(TAG, "parse json failed", e.getLocalizedMessage());
		}
		return 0;
	}
	public static void putInt(JSONObject json, String key, int value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			LogUtil.e("when add name:" + key + ",value:" + value + ",failed, with->" + e.getMessage());
		}
	}
	
	public static long getLong(final JSONObject json, final String key){
		try {
			if (json.has(key) && !json.isNull(key)) {
				return json.getLong(key);
			}
		} catch (final JSONException e) {
			LogUtil.e(TAG, "parse json failed", e.getLocalizedMessage());
		}
		return 0;
	}
	
	public static boolean getBoolean(final JSONObject json, final String key){
		try {
			if (null != json && json.has(key) && !json.isNull(key)) {
				return json.getBoolean(key);
			}
		} catch (final JSONException e) {
			LogUtil.e(TAG, "parse json failed", e.getLocalizedMessage());
		}
		return false;
	}

	public static double getDouble(final JSONObject json, final String key){
		try {
			if (json.has(key) && !json.isNull(key)) {
				return json.getDouble(key);
			}
		} catch (final JSONException e) {
			LogUtil.e(TAG, "parse json failed", e.getLocalizedMessage());
		}
		return 0.0;
	}

	public static void putDouble(JSONObject json, String key, double value) {
		try {
			// An empty key is skipped; a NaN or infinite value makes put throw, which is caught
			// and printed.
			if (TextUtils.isEmpty(key)) {
				return;
			}
			json.put(key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void putJson(JSONObject json, String key, JSONObject value) {
		// A null value is skipped, so the key is not added.
		if (value != null) {
			try {
				json.put(key, value);
			} catch (JSONException e) {
				LogUtil.e("when add name:" + key + ",value:" + value + ",failed, with->" + e.getMessage());
			}
		}
	}

}
