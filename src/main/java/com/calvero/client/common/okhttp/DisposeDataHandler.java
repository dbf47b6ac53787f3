package com.calvero.client.common.okhttp;

/**
 * Hands a request's outcome on to its DisposeDataListener. CommonCallback calls it on the main
 * thread.
 */
public class DisposeDataHandler {

    private DisposeDataListener mListener;

    public DisposeDataHandler(DisposeDataListener listener) {
        mListener = listener;
    }

    public void onSuccess(String stringResponse) {
        if (mListener != null) {
            mListener.onSuccess(stringResponse);
        }
    }

    public void onFailure(OkHttpException okHttpException) {
        if (mListener != null) {
            mListener.onFailure(okHttpException);
        }
    }
}
