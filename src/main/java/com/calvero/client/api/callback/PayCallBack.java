/*
 * Callback receiving a request URL for official pay and an integer result code.
 */
package com.calvero.client.api.callback;

public interface PayCallBack {
    void onCallOfficialPay(String requestUrl);
    void onPayResult(int code);
}
