package com.netease.mobsec.xt;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Window;

import com.netease.mobsec.vt.ViewTracker;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the protection library's click recorder (the library is not served). startHook
 * watches the application's activities; on each resumed one it wraps the window callback and
 * records every finished touch (ACTION_UP) as "x,y,uptimeMillis". getClickInfos gives the records
 * joined by ";".
 */
public class ClickHelper {
    private static final ClickHelper instance = new ClickHelper();
    private final List<String> clicks = new ArrayList<>();
    private boolean hooked;

    public static ClickHelper get() {
        return instance;
    }

    /**
     * 0 when the hook is set (or was already), -1 when there is no application to hook.
     */
    public synchronized int startHook() {
        if (hooked) {
            return 0;
        }
        Application application;
        try {
            Class<?> thread = Class.forName("android.app.ActivityThread");
            application = (Application) thread.getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return -1;
        }
        if (application == null) {
            return -1;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity activity) {
                ViewTracker.track(activity);
                hook(activity.getWindow());
            }
            @Override public void onActivityCreated(Activity activity, Bundle state) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
        hooked = true;
        return 0;
    }

    private void hook(Window window) {
        final Window.Callback original = window.getCallback();
        if (original == null || Proxy.isProxyClass(original.getClass())) {
            return;
        }
        window.setCallback((Window.Callback) Proxy.newProxyInstance(Window.Callback.class.getClassLoader(),
                new Class<?>[]{Window.Callback.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if ("dispatchTouchEvent".equals(method.getName())) {
                            MotionEvent event = (MotionEvent) args[0];
                            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                                record((int) event.getRawX() + "," + (int) event.getRawY() + "," + SystemClock.uptimeMillis());
                            }
                        }
                        return method.invoke(original, args);
                    }
                }));
    }

    private synchronized void record(String click) {
        clicks.add(click);
    }

    public synchronized String getClickInfos() {
        return String.join(";", clicks);
    }
}
