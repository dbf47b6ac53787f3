/*
 * Declares the Google Play billing operations: in-app and subscription detail lookups, listing
 * existing purchases, buying and consuming. Every method returns void and reports its outcome
 * through a callback.
 */
package com.calvero.client.api;

import android.app.Activity;

import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.callback.GooglePlayPayListCallback;
import com.calvero.client.api.callback.GooglePlayPurchaseCallback;
import com.calvero.client.api.callback.SkuDetailCallback;
import com.calvero.client.api.entity.PayInfo;

import java.util.List;

/**
 * google 支付等
 */
public interface IPay {
    /**
     * 获取产品信息列表
     * @param activity
     * @param skuIdList
     * @param callBack
     */
    void querySkuDetailsInApp(Activity activity, List<String> skuIdList, SkuDetailCallback callBack);

    /**
     * 获取订阅信息列表
     * @param activity
     * @param skuIdList
     * @param callBack
     */
    void querySkuDetailsSub(Activity activity, List<String> skuIdList,  SkuDetailCallback callBack);

    /**
     * 查询购买记录
     * @param activity
     * @param callBack
     */
    void queryPurchase(Activity activity, GooglePlayPayListCallback callBack);

    /**
     * Starts a purchase described by payInfo; the outcome arrives through
     * GooglePlayPurchaseCallback.
     */
    void googlePay(Activity activity, PayInfo payInfo, GooglePlayPurchaseCallback callBack);

    /**
     * Consumes the purchase named by the productId string and reports the result through
     * GenericCallBack.
     */
    void consumePurchase(Activity activity, String productId, GenericCallBack callBack);
}
