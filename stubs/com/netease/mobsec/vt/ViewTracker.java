package com.netease.mobsec.vt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the protection library's view tracker (the library is not served). ClickHelper's
 * hook tells it the resumed activity; getData describes that activity's view tree as a JSON array
 * of {class, id, visible, x, y, w, h}, or "[]" when no activity is known.
 */
public class ViewTracker {
    private static WeakReference<Activity> current = new WeakReference<>(null);

    public static void track(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public static String getData() {
        JSONArray views = new JSONArray();
        Activity activity = current.get();
        if (activity != null && activity.getWindow() != null) {
            add(activity.getWindow().getDecorView(), views);
        }
        return views.toString();
    }

    private static void add(View view, JSONArray views) {
        try {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            views.put(new JSONObject().put("class", view.getClass().getName()).put("id", view.getId())
                    .put("visible", view.getVisibility() == View.VISIBLE)
                    .put("x", location[0]).put("y", location[1]).put("w", view.getWidth()).put("h", view.getHeight()));
        } catch (Exception e) {
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                add(group.getChildAt(i), views);
            }
        }
    }
}
