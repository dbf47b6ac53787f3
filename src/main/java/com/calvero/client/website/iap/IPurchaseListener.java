package com.calvero.client.website.iap;

import com.android.billingclient.api.Purchase;
import com.calvero.client.api.entity.GooglePurchaseInfo;

import java.util.List;

/**
 * Receives purchase results from the billing flow. The error code in onPurchaseFailed may be a
 * billing response code or a purchase state.
 */
public interface IPurchaseListener {
    /**
     * 购买成功
     * @param purchaseInfo 支付信息
     */
    void onPurchaseSuccess(GooglePurchaseInfo purchaseInfo);

    /**
     * 购买失败
     * @param errorCode 失败code
     */
    void onPurchaseFailed(int errorCode, String message);

    /**
     * 商品已拥有
     * @param list
     */
    void onPurchaseOwn(List<Purchase> list);

}
