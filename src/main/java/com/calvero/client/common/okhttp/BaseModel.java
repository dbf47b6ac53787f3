/*
 * Front end that request classes use to reach the server. Each method wraps the caller's
 * BaseCallback in a private listener, wraps that in a DisposeDataHandler and passes it to the
 * OkHttpManager singleton together with a method constant or a file map. The listener turns the
 * raw response string into either onSuccess with a JSON object or onFailure with a code and
 * message. Overloads without a tag pass null.
 */
package com.calvero.client.common.okhttp;

import com.calvero.client.api.util.LogUtil;
import com.calvero.client.common.config.PlatErrorCode;
import com.calvero.client.common.utils.JsonUtils;
import com.calvero.client.common.utils.UrlUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseModel {

    private static final String TAG = "[BaseModel]";

     /**
      * Last URL passed to requestGet, requestPost or requestPostJson; the tagged and upload
      * variants leave it unchanged.
      */
     String url;

    /**
     * 上传文件
     *
     * @param url      url
     * @param params   要传递的正常参数
     * @param fileDirs 要上传的文件
     * @param listener 监听器
     */
    public void requestUploadFile(String url, Map<String, Object> params, Map<String, List<File>> fileDirs, BaseCallback listener) {
        requestUploadFile(url, params, null, fileDirs, listener);
    }

    protected void requestUploadFile(String url, Map<String, Object> params, Object tag, Map<String, List<File>> fileDirs, BaseCallback listener) {
        OkHttpManager.getInstance().requestUploadFiles(url, params, fileDirs, tag, new DisposeDataHandler(new MyDisposeDataListener(listener, url)));
    }


    /**
     * 上传文件,文件需要带上文件名字的后缀
     *
     * @param url      url
     * @param params   要传递的正常参数
     * @param fileDirs 要上传的文件
     * @param listener 监听器
     */
    public void requestUploadRenameFile(String url, Map<String, Object> params, Map<String, Map<String, List<File>>> fileDirs, BaseCallback listener) {
        // Uses an empty new name and no tag.
        requestUploadRenameFile(url, params, null, "", fileDirs, listener);
    }

    protected void requestUploadRenameFile(String url, Map<String, Object> params, Object tag, String newName, Map<String, Map<String, List<File>>> fileDirs, BaseCallback listener) {
        OkHttpManager.getInstance().requestUploadRenameFiles(url, params, fileDirs, tag, newName, new DisposeDataHandler(new MyDisposeDataListener(listener, url)));
    }

    protected void requestPostJson(String url, Map<String, Object> mapParam, BaseCallback listener) {
        this.url = url;
        requestPostJsonWithTag(url, mapParam, null, listener);
    }


    public void requestGet(String url, Map<String, Object> mapParam, BaseCallback listener) {
        this.url = url;
        requestGetWithTag(url, mapParam, null, listener);
    }

    public void requestPost(String url, Map<String, Object> mapParam, BaseCallback listener) {
        this.url = url;
        requestPostWithTag(url, mapParam, null, listener);
    }

    /**
     * Each listener captures its own URL, so its log lines stay right even after the url field is
     * overwritten.
     */
    protected void requestGetWithTag(String url, Map<String, Object> mapParam, Object tag, BaseCallback listener) {
        OkHttpManager.getInstance().requestServerData(UrlUtils.METHOD_GET, url, mapParam, tag, new DisposeDataHandler(new MyDisposeDataListener(listener,url)));
    }

    protected void requestPostWithTag(String url, Map<String, Object> mapParam, Object tag, BaseCallback listener) {
        OkHttpManager.getInstance().requestServerData(UrlUtils.METHOD_POST, url, mapParam, tag, new DisposeDataHandler(new MyDisposeDataListener(listener, url)));
    }

    protected void requestPostJsonWithTag(String url, Map<String, Object> mapParam, Object tag, BaseCallback listener) {
        OkHttpManager.getInstance().requestServerData(UrlUtils.METHOD_POST_JSON, url, mapParam, tag, new DisposeDataHandler(new MyDisposeDataListener(listener, url)));
    }


    /**
     * Adapts the string-level DisposeDataListener to BaseCallback; with a null callback every
     * result is only logged.
     */
    private static class MyDisposeDataListener implements DisposeDataListener {

        private BaseCallback mBaseCallback;
        private String mUrl;

        public MyDisposeDataListener(BaseCallback baseCallback, String url) {
            mBaseCallback = baseCallback;
            this.mUrl = url;
        }


        @Override
        public void onSuccess(String stringResponse) {
            LogUtil.i(TAG,"disposeDataHandler.onSuccess");
            LogUtil.d(TAG,"url = ",mUrl," onSuccess.");
            try {
                JSONObject responseJsonObj = new JSONObject(stringResponse);
                // A missing code field reads as 0 through optInt, so a body like {} counts as
                // success.
                int code = responseJsonObj.optInt("code");
                if (code == PlatErrorCode.CODE_SUCCESS) {
                    /**-------------request success------------*/
                    LogUtil.d(TAG,"onSuccess response: ",stringResponse);

                    // Unwraps the payload: {"code":0,"result":{"id":5}} delivers {"id":5}, while a
                    // body without result is delivered whole, code included. A result that is not
                    // a JSON object throws and ends in DEFAULT_ERROR.
                    if (responseJsonObj.has("result")) {
                        responseJsonObj = responseJsonObj.getJSONObject("result");
                    }
                    if (mBaseCallback != null) {
                        mBaseCallback.onSuccess(responseJsonObj);
                    }
                } else {
                    /**-------------request Failure------------*/
                    LogUtil.d(TAG,"onFailure response: ",stringResponse);

                    if (mBaseCallback != null) {
                        // The server's own code is passed through, so {"code":1002,...} gives
                        // onFailure(1002, ...) with the message read from reason through
                        // JsonUtils.
                        mBaseCallback.onFailure(code, JsonUtils.getString(responseJsonObj, "reason"));
                    }
                }

            } catch (JSONException e) {
                // Reached when the body is not a JSON object, for example an HTML page served with
                // status 200.
                if (mBaseCallback != null) {
                    mBaseCallback.onFailure(PlatErrorCode.DEFAULT_ERROR,
                            PlatErrorCode.MSG_DEFAULT_ERROR);
                }
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(OkHttpException okHttpException) {
            // The exception's code and message are passed on unchanged; no JSON parsing happens on
            // this path.
            int code = okHttpException.getErrorCode();
            LogUtil.e(TAG,"disposeDataHandler.onFailure:" + code);
            LogUtil.d(TAG,"url = ",mUrl,"onFailure");

            if (mBaseCallback != null) {
                mBaseCallback.onFailure(code, okHttpException.getErrorMsg());
            }
        }
    }
}
