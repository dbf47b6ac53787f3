/*
 * Receives getSkuDetailAsync results: product details on OK, otherwise the response code and
 * message.
 */
package com.calvero.client.website.iap;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

public interface ISkuDetailCallback {
    void onSkuDetailList(List<ProductDetails> list);

    void onSkuFailed(int errorCode, String message);
}
