package com.calvero.client.common.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtils {

    private static final String CLIENT_PLAT = "android";

    /**
     * The device's ANDROID_ID, or a random UUID when the device gives none (CommonUtil keeps the
     * first id it gets).
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? UUID.randomUUID().toString() : id;
    }

    public static String getClientPlat() {
        return CLIENT_PLAT;
    }

    /**
     * Model and OS version, e.g. "Pixel 7_14".
     */
    public static String getPhoneModelAndOsVersion() {
        return Build.MODEL + "_" + Build.VERSION.RELEASE;
    }
}
