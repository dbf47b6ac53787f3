/*
 * Shows short or long toasts from any thread by posting them to the given activity's UI thread.
 */
package com.calvero.client.common.ui;

import android.app.Activity;
import android.widget.Toast;

/**
 * Toasts shown on the activity's UI thread.
 */
public class ToastUtil {

    public static void showNormalToast(Activity activity, String msg) {
        show(activity, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Activity activity, String msg) {
        show(activity, msg, Toast.LENGTH_LONG);
    }

    private static void show(final Activity activity, final String msg, final int duration) {
        if (activity == null) {
            return;
        }
        // Toast.makeText needs a thread with a Looper, so the toast is posted with runOnUiThread;
        // on the UI thread it runs at once.
        activity.runOnUiThread(() -> Toast.makeText(activity, msg, duration).show());
    }
}
