/*
 * Sends the SDK's HTTP calls through one shared OkHttpClient with 30-second connect, read and
 * write timeouts. Each public method has CommonRequest build the Request, as a GET, form POST,
 * JSON POST or multipart upload. execute then logs the method and URL and enqueues the call, and
 * CommonCallback hands the outcome to the DisposeDataHandler.
 */
package com.calvero.client.common.okhttp;

import com.calvero.client.api.util.LogUtil;
import com.calvero.client.common.utils.UrlUtils;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * description：持有唯一的OkHttpClient，用CommonRequest构建请求，用CommonCallback处理结果
 */
public class OkHttpManager {

    private static final String TAG = "[OkHttpManager]";
    private static final int TIME_OUT = 30;
    /**
     * volatile is what makes the double-checked locking below work: without it another thread
     * could see a reference to a half-built instance.
     */
    private static volatile OkHttpManager mInstance;

    private OkHttpClient mOkHttpClient;

    private OkHttpManager() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpManager getInstance() {
        // The first check skips the lock once the instance exists.
        if (mInstance == null) {
            synchronized (OkHttpManager.class) {
                // The second check stops two threads that both passed the first check from each
                // building a client.
                if (mInstance == null) {
                    mInstance = new OkHttpManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * method is one of UrlUtils.METHOD_GET, METHOD_POST and METHOD_POST_JSON; any other value is
     * sent as a form POST.
     */
    public void requestServerData(String method, String url, Map<String, Object> params, Object tag, DisposeDataHandler handler) {
        // Copies the map into RequestParams; null params become an empty set.
        RequestParams requestParams = new RequestParams(params);
        Request request;
        if (UrlUtils.METHOD_GET.equals(method)) {
            request = CommonRequest.createGetRequest(url, tag, requestParams);
        } else if (UrlUtils.METHOD_POST_JSON.equals(method)) {
            request = CommonRequest.createPostJsonRequest(url, tag, requestParams);
        } else {
            request = CommonRequest.createPostRequest(url, tag, requestParams);
        }
        execute(request, handler);
    }

    public void requestUploadFiles(String url, Map<String, Object> params, Map<String, List<File>> fileDirs, Object tag, DisposeDataHandler handler) {
        execute(CommonRequest.createFilePost(url, tag, params, fileDirs), handler);
    }

    /**
     * Each file is sent as name_type.ext (CommonRequest.createNeedRenameFilePost); newName is not
     * used by that naming.
     */
    public void requestUploadRenameFiles(String url, Map<String, Object> params, Map<String, Map<String, List<File>>> fileDirs, Object tag, String newName, DisposeDataHandler handler) {
        execute(CommonRequest.createNeedRenameFilePost(url, tag, params, fileDirs), handler);
    }

    private void execute(Request request, DisposeDataHandler handler) {
        LogUtil.d(TAG, request.method(), request.url().toString());
        // enqueue runs the call on OkHttp's own threads, so every request method returns before
        // the response arrives.
        mOkHttpClient.newCall(request).enqueue(new CommonCallback(handler));
    }
}
