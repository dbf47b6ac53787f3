/*
 * Purchase callback with four outcomes: success, cancel, failure and connection failure. Each
 * receives a code and the PayInfo; success also gets a GooglePurchaseInfo, and the others get a
 * message.
 */
package com.calvero.client.api.callback;

import com.calvero.client.api.entity.GooglePurchaseInfo;
import com.calvero.client.api.entity.PayInfo;

public interface GooglePlayPurchaseCallback {

    void onPayPurchaseSuccess(int code, GooglePurchaseInfo purchaseInfo, PayInfo payInfo);
    void onPayPurchaseCancel(int code, String message, PayInfo payInfo);
    void onPayPurchaseFailed(int code, String message, PayInfo payInfo);
    void onPayConnectFailed(int code, String message, PayInfo payInfo);
}
