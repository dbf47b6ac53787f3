/*
 * Reads typed fields from an org.json JSONObject without throwing. Each getter returns a default
 * (empty string, 0, 0L or false) when the key is absent or holds JSON null. It also returns that
 * default when the stored value cannot be converted to the requested type, and in that case it
 * logs the JSONException through LogUtil.e. All four getters follow the same check-then-read
 * pattern and keep no state.
 */
package com.calvero.client.api.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全获取json的属性，避免json解析抛出的异常
 */
public class JSONUtils {

    public static String getString(JSONObject jsonObj, String name) {
        String result = "";
        try {
            if (jsonObj.has(name) && !jsonObj.isNull(name)) {
                result = jsonObj.getString(name);
            }
        } catch (JSONException e) {
            LogUtil.e("parse json failed", e);
        }

        return result;
    }

    public static int getInt(JSONObject jsonObj, String name) {
        int result = 0;
        try {
            if (jsonObj.has(name) && !jsonObj.isNull(name)) {
                // For example, a field holding "abc" makes getInt throw; the catch logs it, and
                // result stays 0.
                result = jsonObj.getInt(name);
            }
        } catch (JSONException e) {
            LogUtil.e("parse json failed", e);
        }

        return result;
    }

    public static long getLong(JSONObject jsonObj, String name) {
        long result = 0;
        try {
            if (jsonObj.has(name) && !jsonObj.isNull(name)) {
                result = jsonObj.getLong(name);
            }
        } catch (JSONException e) {
            LogUtil.e("parse json failed", e);
        }

        return result;
    }


    public static boolean getBoolean(JSONObject jsonObj, String name) {
        boolean result = false;
        try {
            if (jsonObj.has(name) && !jsonObj.isNull(name)) {
                result = jsonObj.getBoolean(name);
            }
        } catch (JSONException e) {
            LogUtil.e("parse json failed", e);
        }

        return result;
    }

}
