/*
 * Checked exception carrying an int code, from PlatErrorCode or an HTTP status, and a message; the
 * superclass message stays null, so read it through getErrorMsg.
 */
package com.calvero.client.common.okhttp;

/**
 * description：自定义的OkHttp异常类
 */
public class OkHttpException extends Exception{

    /**
     * 错误码
     */
    private int mErrorCode;
    /**
     * 错误信息
     */
    private String mErrorMsg;

    public OkHttpException(int errorCode, String errorMsg) {
        this.mErrorCode = errorCode;
        this.mErrorMsg = errorMsg;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }
}
