/*
 * Callback delivering a SkuDetailsInfo list on success, or an error code and message.
 */
package com.calvero.client.api.callback;

import com.calvero.client.api.entity.SkuDetailsInfo;

import java.util.List;

public interface SkuDetailCallback {
    void onSuccess(List<SkuDetailsInfo> skuDetails);
    void onFailed(int errorCode, String errorMessage);
}
