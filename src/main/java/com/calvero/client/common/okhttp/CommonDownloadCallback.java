/*
 * CommonCallback variant that accepts a download handler and a save directory; its overridden
 * onFailure and onResponse only delegate to the parent, so results take the same main-thread path
 * and error mapping.
 */
package com.calvero.client.common.okhttp;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CommonDownloadCallback extends CommonCallback {

    private static final String TAG = "[CommonDownloadCallback]";

    private String mSaveDir;

    /**
     * The second constructor leaves mSaveDir null.
     */
    public CommonDownloadCallback(DownloadDataHandler handler, String saveDir) {
        super(handler);
        mSaveDir = saveDir;
    }

    public CommonDownloadCallback(DisposeDataHandler handler) {
        super(handler);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        super.onFailure(call, e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        super.onResponse(call, response);
    }

    protected void handleResponse(Response response) throws IOException {
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            return;
        }

        InputStream inputStream = responseBody.byteStream();
        // contentLength is -1 when the server sends no length.
        long totalLength = responseBody.contentLength();
    }
}
