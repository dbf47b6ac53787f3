/*
 * Receives either the raw response text or an OkHttpException describing the failure.
 */
package com.calvero.client.common.okhttp;

/**
 * description：自定义的OkHttpUtil回调监听接口
 */
public interface DisposeDataListener {
    void onSuccess(String stringResponse);

    void onFailure(OkHttpException okHttpException);
}
