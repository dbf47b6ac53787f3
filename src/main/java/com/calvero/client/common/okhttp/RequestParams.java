package com.calvero.client.common.okhttp;

import java.util.HashMap;
import java.util.Map;

/**
 * The plain parameters of a request, as CommonRequest reads them.
 */
public class RequestParams {

    private Map<String, Object> mParams = new HashMap<>();

    public RequestParams(Map<String, Object> params) {
        if (params != null) {
            mParams.putAll(params);
        }
    }

    public Map<String, Object> getParams() {
        return mParams;
    }
}
