/*
 * Listener that can also receive an unparsed OkHttp Response, alongside the inherited callbacks.
 */
package com.calvero.client.common.okhttp;

import okhttp3.Response;

public interface DownloadDataListener extends DisposeDataListener {
    void onSuccess(Response response);

}
