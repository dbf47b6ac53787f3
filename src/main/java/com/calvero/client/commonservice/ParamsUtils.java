/*
 * Fills request parameter maps with device, app, user and third-party fields, then adds a
 * signature. Each add method creates a HashMap when given null and returns the map it filled, so
 * calls can be chained. The sign methods must run last, because SignUtils signs only the entries
 * present at that moment, and the sign entry itself is added afterwards.
 */
package com.calvero.client.commonservice;

import android.text.TextUtils;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.util.PlatInfo;
import com.calvero.client.common.utils.ApkUtils;
import com.calvero.client.common.utils.DeviceUtils;
import com.calvero.client.common.utils.SignUtils;
import com.calvero.client.common.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

public class ParamsUtils {
    /**
     * 添加参数
     */
    public static void addParam (Map<String, Object> map, String key, String value) {
        // Null or empty values are left out entirely rather than stored, matching map2strBySort,
        // which would skip them anyway.
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    /**
     * 添加设备参数
     */
    public static Map<String, Object> addPublicDeviceParams (Map<String, Object> params) {
        if (params == null) {
            params = new HashMap <String, Object>();
        }
        // Going through CommonUtil gives the cached id, so repeated requests carry the same
        // deviceId.
        addParam(params, "deviceId", CommonUtil.getDevice(ApkUtils.getApplication().getApplicationContext()));
        addParam(params, "clientPlat", DeviceUtils.getClientPlat());
        addParam(params, "phoneModel", DeviceUtils.getPhoneModelAndOsVersion());
        return params;
    }


    /**
     * 添加应用参数
     */
    public static Map<String, Object> addPublicAppParams (Map<String, Object> params) {
        if (params == null) {
            params = new HashMap <String, Object>();
        }
        addParam(params, "appId", PlatInfo.getAppId());
        addParam(params, "channelId", PlatInfo.getChannelId());
        addParam(params, "releaseVersion", CALVERO.SDK_VERSION);
        return params;
    }

    /**
     * 添加第三方用户信息
     */
    public static Map<String, Object> addThirdUserInfo (Map<String, Object> params, String thirdToken,
                                                        String thirdId, String thirdName) {
        if (params == null) {
            params = new HashMap <String, Object>();
        }
        addParam(params, "thirdToken", thirdToken);
        addParam(params, "thirdName", thirdName);
        addParam(params, "thirdUid", thirdId);
        return params;
    }

    /**
     * 普通用户添加平台用户信息
     */
    public static Map<String, Object> addPlatUserParams (Map<String, Object> params, String accessToken,
                                                         String uid) {
        if (params == null) {
            params = new HashMap <String, Object>();
        }
        addParam(params, "accessToken", accessToken);
        addParam(params, "uid", uid);
        return params;
    }

    /**
     * 普通用户添加平台用户信息
     */
    public static Map<String, Object> addOrderPlatUserParams (Map<String, Object> params, String accessToken,
                                                              long uid) {
        if (params == null) {
            params = new HashMap <String, Object>();
        }

        // The uid becomes decimal text, e.g. 42 gives "42"; that text is never empty, so uid is
        // always added.
        addPlatUserParams(params, accessToken, String.valueOf(uid));
        return params;
    }


    public static Map<String, Object> addSignParamsForGet(Map<String, Object> params){
        if (params == null) {
            params = new HashMap<String, Object>();
        }
        // The signature is stored as returned, so a failed signing leaves "sign" mapped to null.
        params.put("sign", SignUtils.getSign(params));
        return params;
    }

    public static Map<String, Object> addSignParamsForPost(Map<String, Object> params){
        if (params == null) {
            params = new HashMap<String, Object>();
        }
        // URL-encoding turns Base64 '+', '/' and '=' into %2B, %2F and %3D; a null signature
        // becomes "" through URLEncode.
        params.put("sign", UrlUtils.URLEncode(SignUtils.getSign(params)));
        return params;
    }

}
