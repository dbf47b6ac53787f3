/*
 * Holds platform settings in process-wide static fields: app id, channel id, region flag, auth
 * token and two user ids. It also chooses the API root URL. Setters store values as given, with no
 * validation, and getters return the last value set, which starts as an empty string or false.
 * getSdkRootApi combines the region flag stored here with the environment read from the CALVERO
 * singleton. For the region to take effect, setIsGlobal has to be called before the URL is
 * requested.
 */
package com.calvero.client.api.util;

import com.calvero.client.api.CALVERO;

public class PlatInfo {
    private static final String TAG = "[PlatInfo]";

    private static String mAppId = "";
    private static String mChannelId = "";
    /**
     * Defaults to false, so without a call to setIsGlobal the cn hosts are picked.
     */
    private static boolean mIsGlobal;
    private static String authToken = "";
    private static String mCpUid = ""; // 平台uid
    private static String mLongUid = ""; // longuid

    public static String getAppId() {
        return mAppId;
    }

    public static String getChannelId() {
        return mChannelId;
    }

    public static boolean isGlobal() {
        return mIsGlobal;
    }

    public static void setIsGlobal(boolean b) {
        mIsGlobal = b;
    }

    public static void setAppId(String appId) {
        mAppId = appId;
    }

    public static void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public static String getAuthToken() {
        return authToken;
    }

    public static void setAuthToken(String authToken) {
        PlatInfo.authToken = authToken;
    }

    public static String getCpUid() {
        return mCpUid;
    }

    public static void setCpUid(String mCpUid) {
        PlatInfo.mCpUid = mCpUid;
    }

    public static String getLongUid() {
        return mLongUid;
    }

    public static void setLongUid(String mLongUid) {
        PlatInfo.mLongUid = mLongUid;
    }

    private final static String DEFAULT_API_URL = "https://safeapi.sdk-cn.example/";
    private final static String GLOBAL_DEFAULT_API_URL = "https://safeapi.sdk-global.example/";


    /**
     * Region and CALVERO environment pick the host: sandbox gives the -qa URL, evn 2 the -dev URL,
     * anything else the default. Every result ends in "/".
     */
    public static String getSdkRootApi() {
        String url;
        // The environment is read again on each call, so a later environment change alters the URL
        // returned.
        int evn = CALVERO.getInstance().getEvn();
        if (isGlobal()) {
            if (evn == CALVERO.ENV_TYPE_SANDBOX) {
                url = "https://safeapi-qa.sdk-global.example/";
            } else if (evn == 2) {
                url = "https://safeapi-dev.sdk-global.example/";
            } else {
                url = GLOBAL_DEFAULT_API_URL;
            }
        } else {
            if (evn == CALVERO.ENV_TYPE_SANDBOX) {
                url = "https://safeapi-qa.sdk-cn.example/";
            } else if (evn == 2) {
                url = "https://safeapi-dev.sdk-dev.example/";
            } else {
                url = DEFAULT_API_URL;
            }
        }

        return url;
    }

}
