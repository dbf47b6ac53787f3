/*
 * Small helpers for the plugin code: reading an integer from the app's manifest meta-data,
 * checking for a connected network, and logging at info level.
 */
package com.zaltaza.plugins;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class Utils {

	/**
	 * An integer from the application's meta-data, or defValue when the key or the package is
	 * missing.
	 */
	public static int getMetaDataInteger(PackageManager pm, String packageName, String key, int defValue) {
		try {
			ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				// getInt also returns defValue when the key holds a value that is not an integer.
				return info.metaData.getInt(key, defValue);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return defValue;
	}

	public static boolean isInternetConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A network that is still connecting counts as not connected; with no connectivity service
		// the answer is false.
		return info != null && info.isConnected();
	}

	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}
}
