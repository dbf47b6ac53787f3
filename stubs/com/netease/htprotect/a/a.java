package com.netease.htprotect.a;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the protection library's device-id helper (the library is not served): a UUID
 * derived from the device's ANDROID_ID, build fingerprint and model, so it stays the same for the
 * device and the app.
 */
public class a {
    public static String a(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = androidId + "|" + Build.FINGERPRINT + "|" + Build.MODEL + "|" + context.getPackageName();
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
