/*
 * Callback reporting either a code with a GooglePurchaseInfo list, or a connection failure with a
 * debug message.
 */
package com.calvero.client.api.callback;

import com.calvero.client.api.entity.GooglePurchaseInfo;

import java.util.List;

public interface GooglePlayPayListCallback {
    void onPayPurchaseList(int code, List<GooglePurchaseInfo> purchaseList);
    void onPayConnectFailed(int errorCode, String debugMessage);
}
