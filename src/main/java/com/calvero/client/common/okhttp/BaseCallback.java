/*
 * Base for request callbacks: subclasses implement onSuccess to receive the unwrapped JSON result,
 * while onFailure logs every error and, unless disabled, shows a localized toast for three
 * specific codes. The context must be non-null, and must be an Activity whenever a toast is shown.
 */
package com.calvero.client.common.okhttp;

import android.app.Activity;
import android.content.Context;

import com.calvero.client.api.util.LogUtil;
import com.calvero.client.api.util.RUtil;
import com.calvero.client.common.config.PlatErrorCode;
import com.calvero.client.common.ui.ToastUtil;

import org.json.JSONObject;

/**
 * 回调接口，回调的方法要运行在主线程中
 */
public abstract class BaseCallback {
    private Context mContext;
    /**
     * 默认弹出错误提示
     */
    private boolean isShowToast = true;

    public BaseCallback(Context context) {
        this.mContext = context;
    }

    /**
     * Pass false to keep failures silent apart from logging; onError still shows its toast.
     */
    public BaseCallback(Context context, boolean isShow) {
        this.mContext = context;
        isShowToast = isShow;
    }


    /**
     * 请求成功时,需要成功结果时使用
     *
     * @param responseObj
     */
    protected abstract void onSuccess(JSONObject responseObj);

    /**
     * 发生错误时
     *
     * @param errorCode
     * @param msg
     */
    public void onFailure(int errorCode, String msg) {
        LogUtil.e("context :",mContext.toString(),"request onFailure()：code = " + errorCode,"error msg:", msg);
        if (isShowToast) {
            // For DEFAULT_ERROR the code is appended to the text, so the toast ends in -1000;
            // other codes, such as server business codes, show no toast.
            if(errorCode == PlatErrorCode.DEFAULT_ERROR){
                ToastUtil.showNormalToast((Activity) mContext,
                        RUtil.getString(mContext,"string_unknown_error_toast") + errorCode);
            }else if(errorCode == PlatErrorCode.NETWORK_ERROR){
                ToastUtil.showNormalToast((Activity) mContext,
                        RUtil.getString(mContext,"string_network_error_toast"));
            }else if(errorCode == PlatErrorCode.VALIDATION_ERROR){
                ToastUtil.showNormalToast((Activity) mContext,
                        RUtil.getString(mContext,"string_server_validation_failed"));
            }
        }
    }

    public void onError() {
        LogUtil.e("context :",mContext.toString(),"request onError().");
        // Unlike onFailure, an exception while showing the toast is caught and printed here.
        try {
            ToastUtil.showNormalToast((Activity) mContext,
                    RUtil.getString(mContext,"string_network_error_toast"));
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * No-op hook that subclasses may override.
     */
    public void onComplete() {

    }
}
