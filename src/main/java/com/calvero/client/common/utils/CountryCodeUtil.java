/*
 * Resolves the device's country as an upper-case two-letter code or as a three-letter ISO code,
 * trying the SIM's country first and then the first locale of the resource configuration. Each
 * form is cached in its own static field once a lookup returns something non-empty. Lookup
 * failures are logged and become empty strings instead of being thrown.
 */
package com.calvero.client.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calvero.client.api.util.LogUtil;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * 获取手机的国家代码
 */

public class CountryCodeUtil {

    private static final String TAG = "[PhoneUtils]";

    /**
     * This is a public cache of the two-letter result; an empty value means the next
     * getCountryCode call looks it up again.
     */
    public static String mCountryCode = "";

    private static String mCountryCodeISO3 = "";

    /**
     * 获取国家代码
     *
     * @param context context
     * @return 国家代码
     */
    public static String getCountryCode(Context context) {
        // getCountryCodeISO3 keeps its own cache. An empty result is not cached and is looked up
        // again on the next call.
        if (!TextUtils.isEmpty(mCountryCode)) {
            return mCountryCode;
        }
        mCountryCode = getCountryCodeBySim(context);
        if (TextUtils.isEmpty(mCountryCode)) {
            mCountryCode = getCountryCodeByConfiguration(context);
        }
        LogUtil.i(TAG + "getCountryCode: " + mCountryCode);
        return mCountryCode;
    }

    /**
     * Returns the three-letter form: the converted SIM code, or else the top locale's ISO3
     * country.
     */
    public static String getCountryCodeISO3(Context context) {
        if (!TextUtils.isEmpty(mCountryCodeISO3)) {
            return mCountryCodeISO3;
        }
        // The SIM gives a two-letter code, such as "US", turned here into "USA". A code with no
        // three-letter form leaves it empty, for the locale fallback.
        try {
            mCountryCodeISO3 = new Locale("", getCountryCodeBySim(context)).getISO3Country();
        } catch (MissingResourceException e) {
            LogUtil.e(TAG + "getCountryCodeISO3 exception: " + e.toString());
        }
        if (TextUtils.isEmpty(mCountryCodeISO3)) {
            mCountryCodeISO3 = getCountryCodeByConfigurationWithISO3(context);
        }
        LogUtil.i(TAG + "getCountryCode: " + mCountryCodeISO3);
        return mCountryCodeISO3;
    }


    /**
     * 通过sim卡获取国家
     *
     * @param context context
     * @return
     */
    @SuppressLint("HardwareIds")
    private static String getCountryCodeBySim(Context context) {
        String countryCode = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // Locale.ROOT keeps the upper-casing independent of the device's default locale;
                // any exception, such as a missing telephony service, leaves the result empty.
                countryCode = tm.getSimCountryIso().toUpperCase(Locale.ROOT);
            }
        } catch (Exception e) {
            LogUtil.e(TAG + "getCountryCodeBySim exception: " + e.toString());
        }
        LogUtil.d(TAG + "getCountryCodeBySim: " + countryCode);
        return countryCode;
    }

    /**
     * 获取设备国家
     *
     * @param context context
     * @return
     */
    private static String getCountryCodeByConfiguration(Context context) {
        String countryCode = "";
        try {
            // On Android 7.0 and later the first entry of the locale list, the user's top
            // preference, decides; its country can be empty when that locale names no region, such
            // as plain "en".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //7.0有多语言设置获取顶部的语言
                countryCode = context.getResources().getConfiguration().getLocales().get(0).getCountry();
            } else {
                //7.0以下使用这种方式获取
                countryCode = context.getResources().getConfiguration().locale.getCountry();
            }
        } catch (Exception e) {
            LogUtil.e(TAG + "getCountryCodeByConfiguration exception: " + e.toString());
        }

        return countryCode;
    }

    private static String getCountryCodeByConfigurationWithISO3(Context context) {
        String countryCode = "";
        try {
            // The locale is chosen as in getCountryCodeByConfiguration. getISO3Country throws
            // MissingResourceException for a region with no three-letter code, and the catch turns
            // that into an empty string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //7.0有多语言设置获取顶部的语言
                countryCode = context.getResources().getConfiguration().getLocales().get(0).getISO3Country();
            } else {
                //7.0以下使用这种方式获取
                countryCode = context.getResources().getConfiguration().locale.getISO3Country();
            }
        } catch (Exception e) {
            LogUtil.e(TAG + "getCountryCodeByConfiguration exception: " + e.toString());
        }
        return countryCode;
    }
}
