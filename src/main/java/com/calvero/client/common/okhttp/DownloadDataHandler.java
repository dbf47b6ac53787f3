/*
 * DisposeDataHandler that also keeps a DownloadDataListener and passes it a whole Response through
 * onSuccess(Response), with no string handling.
 */
package com.calvero.client.common.okhttp;

import okhttp3.Response;

/**
 * description：下载文件转发，去掉json解析
 */
public class DownloadDataHandler extends DisposeDataHandler {

    private DownloadDataListener mListener;
    public DownloadDataHandler(DownloadDataListener listener) {
        super(listener);
        mListener = listener;
    }

    public void onSuccess(Response response) {
        mListener.onSuccess(response);
    }
}
