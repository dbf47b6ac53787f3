/*
 * Receives billing connection outcomes; BillingImpl calls onConnectSuccess once a reconnect
 * reports OK.
 */
package com.calvero.client.website.iap;

public interface IBillConnectListener {
    void onConnectSuccess();

    void onConnectFailed(int errorCode, String message);
}
