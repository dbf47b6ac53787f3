/*
 * OkHttp Callback that moves every outcome onto the main thread and reports it to a
 * DisposeDataHandler as either a response string or an OkHttpException. Network failures, non-2xx
 * statuses, read errors, null bodies and empty bodies each map to their own code from
 * PlatErrorCode; only a non-empty body on a 2xx response reaches onSuccess.
 */
package com.calvero.client.common.okhttp;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calvero.client.api.util.LogUtil;
import com.calvero.client.common.config.PlatErrorCode;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * description：自定义的Callback，onResponse运行在子线程中
 */
public class CommonCallback implements Callback {

    private static final String TAG = "[CommonCallback]";
    /**
     * message of a certificate chain validation failure
     */
    private static String VALIDATION_FAILED = "Chain validation failed";

    private DisposeDataHandler mDisposeHandler;

    /**
     * Bound to the main looper in the constructor, so every handler call below runs on the main
     * thread whichever OkHttp thread called in.
     */
    private Handler mHandler;

    public CommonCallback(DisposeDataHandler handler) {
        mHandler = new Handler(Looper.getMainLooper());
        mDisposeHandler = handler;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        LogUtil.e(TAG,"onFailure connection error!",e.toString());
        mHandler.post(() -> {
            LogUtil.e(TAG,"onFailure connection error or time out! begin to callback");
            String error = e.getMessage();
            // An exact match on the exception message picks out a certificate chain failure, which
            // keeps its raw message; any other IOException, timeouts included, becomes
            // CONNECTION_ERROR with a fixed message.
            if (VALIDATION_FAILED.equals(error)) {
                mDisposeHandler.onFailure(new OkHttpException(PlatErrorCode.VALIDATION_ERROR, error));
            } else {
                mDisposeHandler.onFailure(new OkHttpException(PlatErrorCode.CONNECTION_ERROR, PlatErrorCode.MSG_CONNECTION_ERROR));
            }
        });

    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        // A non-2xx status stops here, and the body is closed unread.
        if (!response.isSuccessful()) {
            LogUtil.e(TAG,"onResponse NOT success." + response.code());
            response.close();
            mHandler.post(() -> {
                LogUtil.e(TAG,"onResponse NOT success begin to callback.");
                mDisposeHandler.onFailure(new OkHttpException(PlatErrorCode.CONNECTION_RESPONSE_ERROR, PlatErrorCode.MSG_CONNECTION_RESPONSE_ERROR));
            });
        }else {
            LogUtil.d(TAG,"onResponse success.");
            // The whole body is read here, on the OkHttp thread, so the posted task takes it from
            // memory: the main thread may not read the network.
            try {
                if (response.body() != null) response.body().source().request(Long.MAX_VALUE);
            } catch (IOException e) {
                LogUtil.e(TAG, "onResponse io exception.");
                // The method returns without posting handleResponse, so only this failure is
                // reported.
                mHandler.post(() -> mDisposeHandler.onFailure(new OkHttpException(PlatErrorCode.RESPONSE_IO_ERROR, PlatErrorCode.MSG_RESPONSE_IO_ERROR)));
                return;
            }
            mHandler.post(() -> {
                try {
                    LogUtil.d(TAG, "onResponse success start handle response.");
                    handleResponse(response);
                } catch (IOException e) {
                    LogUtil.e(TAG, "onResponse io exception.");
                    mDisposeHandler.onFailure(new OkHttpException(PlatErrorCode.RESPONSE_IO_ERROR, PlatErrorCode.MSG_RESPONSE_IO_ERROR));
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * A null body reports the HTTP status itself as the error code, so a 200 with no body arrives
     * as code 200, not NO_DATA.
     */
    private void handleResponse(Response response) throws IOException {
        ResponseBody responseBody = response.body();
        int responseCode = response.code();
        if (responseBody == null) {
            LogUtil.e(TAG, "handleResponse:" + responseCode, " body is NULL!");
            mDisposeHandler.onFailure(new OkHttpException(responseCode, PlatErrorCode.MSG_NO_DATA + responseCode));
            return;
        }

        // string() consumes the body and closes it, so it can be read only once.
        String responseData = responseBody.string();
        if(TextUtils.isEmpty(responseData)) {
            LogUtil.e(TAG, "handleResponse:", " body is Empty!", responseData);
            mDisposeHandler.onFailure(new OkHttpException(PlatErrorCode.NO_DATA, PlatErrorCode.MSG_NO_DATA));
            return;
        }
        mDisposeHandler.onSuccess(responseData);
    }
}
