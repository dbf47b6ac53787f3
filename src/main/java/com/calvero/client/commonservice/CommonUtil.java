/*
 * Returns the device id cached in the "nt_sp" preference file, asking DeviceUtils and caching that
 * value when the stored one is missing or empty.
 */
package com.calvero.client.commonservice;

import android.content.Context;
import android.text.TextUtils;

import com.calvero.client.common.cache.ShareCacheUtils;
import com.calvero.client.common.utils.DeviceUtils;

public class CommonUtil {

    private static String CACHE_FILE_NAME = "nt_sp";
    public static String DEVICE_KEY = "DeviceKey";

    public static String getDevice(Context context){
        String deviceId = ShareCacheUtils.getString(context,DEVICE_KEY,"",CACHE_FILE_NAME);
        if(TextUtils.isEmpty(deviceId)){
            deviceId = DeviceUtils.getDeviceId(context);
            ShareCacheUtils.putString(context,DEVICE_KEY,DeviceUtils.getDeviceId(context),CACHE_FILE_NAME);
        }
        return deviceId;
    }
}
