/*
 * Builds query or form strings from parameter maps, URL-encoding each value as UTF-8 through
 * URLEncode, and cuts the host part out of a URL by plain string slicing.
 */
package com.calvero.client.common.utils;

import android.text.TextUtils;

import com.calvero.client.api.util.LogUtil;

import java.net.URLEncoder;
import java.util.Map;

public class UrlUtils {

    public static String METHOD_GET = "GET";
    public static String METHOD_POST = "POST";
    public static String METHOD_POST_JSON = "POST_JSON";

    private static String SLASH_MARK = "/";

    private final static String TAG = "[UrlUtils]";

    /**
     * Every value is cast to String before encoding; keys are not encoded, and order follows the
     * map's iteration. For GET the result starts with ?, otherwise with &, e.g. GET {a=1, b=x y}
     * gives ?a=1&b=x+y.
     */
    public static String appendUrl(String method, Map<String, ?> params) {
        int index = 0;
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            String value = URLEncode(((String) entry.getValue()));
            if (index == 0 && method.equals(METHOD_GET)) {
                sb.append("?");
            } else {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(value);
            index++;
        }

        return sb.toString();
    }

    public static String URLEncode(String value) {
        // Null or empty maps to "", so the pair is still written as key= with no value.
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            LogUtil.e(TAG + "toURLEncoded error:" + e.toString());
        }
        return "";
    }

    //取出URL中 "//" 之后、第一个 "/" 之前的域名部分
    public static String getUrlDomain(String source) {
        String domain = source.substring(source.indexOf("//") + 2);
        if (domain.contains(SLASH_MARK)) {
            domain = domain.substring(0, domain.indexOf(SLASH_MARK));
        }
        return domain;
    }
}
