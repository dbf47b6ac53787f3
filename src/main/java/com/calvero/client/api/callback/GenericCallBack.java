/*
 * One-method callback receiving an integer code, a message and untyped parameters.
 */
package com.calvero.client.api.callback;

public interface GenericCallBack {
    void onGenericCallBack(int code, String msg, Object params);
}
