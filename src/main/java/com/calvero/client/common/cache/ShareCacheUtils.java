/*
 * Reads and writes single strings in a private SharedPreferences file that the caller names.
 */
package com.calvero.client.common.cache;

import android.content.Context;

/**
 * Strings kept in a named SharedPreferences file.
 */
public class ShareCacheUtils {

    public static String getString(Context context, String key, String defValue, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value, String fileName) {
        // apply saves to disk in the background, yet a getString right after already sees the new
        // value.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
