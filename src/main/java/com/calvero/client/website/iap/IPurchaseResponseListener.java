/*
 * Receives a raw list of Play Billing purchases when a purchase response succeeds.
 */
package com.calvero.client.website.iap;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface IPurchaseResponseListener {
    void onPurchaseResponseSuccess(List<Purchase> purchases);
}
