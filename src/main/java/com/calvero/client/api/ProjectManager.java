/*
 * Finds the channel implementation by reflection. loadChannelManager looks up one fixed class
 * name, prefers its static getInstance method and falls back to a no-argument constructor,
 * returning the result as an AbstractChannel or null. ProjectManager itself is a lazily created
 * singleton, obtained through init().
 */
package com.calvero.client.api;

import android.text.TextUtils;

import com.calvero.client.api.util.LogUtil;

import java.lang.reflect.Method;

public class ProjectManager {

    private static String CHANNEL_MANAGER_CLASS_NAME = "com.calvero.client.inner.ChannelManager";

    private static volatile ProjectManager projectManager;
    private static final String TAG = "[ProjectManager]";

    static final String NET_CHANNEL_CLASS_NAME_PATTERN = "com.calvero.client.nettool.NetToolManager";

    public static ProjectManager init() {
        if (projectManager == null) {
            synchronized (ProjectManager.class) {
                if (projectManager == null) {
                    projectManager = new ProjectManager();
                }
            }
        }
        return projectManager;
    }

    /**
     * Returns null until init() has created the instance.
     */
    public static ProjectManager getInstance() {
        return projectManager;
    }

    private ProjectManager() {

    }

    /**
     * 加载各个渠道对应的sdk
     */
    public synchronized AbstractChannel loadChannelManager() throws RuntimeException {

        if (TextUtils.isEmpty(CHANNEL_MANAGER_CLASS_NAME)) {
            LogUtil.e(TAG, "loadChannelManager: the class name is empty!");
            return null;
        }

        Class<?> managerClass = null;
        try {
            // If the class is absent, managerClass stays null, so getDeclaredMethod below throws
            // and the general catch logs it, leaving the result null.
            managerClass = Class.forName(CHANNEL_MANAGER_CLASS_NAME);
        } catch (ClassNotFoundException e) {
            LogUtil.i(TAG, "loadChannelManager: do not find " + CHANNEL_MANAGER_CLASS_NAME);
        }

        AbstractChannel manager = null;
        try {
            Method getInstanceMethod = managerClass.getDeclaredMethod("getInstance");
            // setAccessible allows a non-public getInstance; invoking it with a null receiver
            // requires the method to be static.
            getInstanceMethod.setAccessible(true);
            manager = (AbstractChannel) getInstanceMethod.invoke(null);
        } catch (NoSuchMethodException e) {
            try {
                // Only a missing getInstance reaches this fallback; any other reflection failure
                // goes to the general catch with manager still null.
                manager = (AbstractChannel) managerClass.newInstance();
            } catch (Exception e1) {
                LogUtil.w(TAG, "loadChannelManager", "managerClass.newInstance(): do not find " + CHANNEL_MANAGER_CLASS_NAME);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "loadChannelManager", "managerClass.getInstance(): do not find " + CHANNEL_MANAGER_CLASS_NAME, e.toString());
        }

        if (manager == null) {
            LogUtil.w(TAG, CHANNEL_MANAGER_CLASS_NAME + " is empty.");
        }
        return manager;
    }

}
