/*
 * Builds OkHttp Request objects for GET with a query string, form POST, JSON POST and multipart
 * uploads, plus a plain download request. Every builder goes through getBuilderAddTag, which
 * attaches the tag only when it is non-null. The GET and form builders cast each parameter value
 * to String, so they need string values, while the multipart builders accept any value through
 * String.valueOf.
 */
package com.calvero.client.common.okhttp;

import com.calvero.client.common.cache.FileUtil;
import com.calvero.client.common.utils.JsonUtils;
import com.calvero.client.common.utils.UrlUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * description：自定义构建请求类
 */
public class CommonRequest {
    private static final String TAG = "[CommonRequest]";

    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private static final MediaType FILE_TYPE = MediaType
            .parse("multipart/form-data; charset=utf-8");


    public static Request createGetRequest(String url, Object tag, RequestParams params) {
        StringBuilder urlBuilder = new StringBuilder(url).append("?");
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
                urlBuilder.append(entry.getKey())
                        .append("=")
                        .append(UrlUtils.URLEncode((String) entry.getValue()))
                        .append("&");
            }
        }
        return getBuilderAddTag(tag).get().url(urlBuilder.substring(0, urlBuilder.length() - 1)).build();
    }

    private static Request.Builder getBuilderAddTag(Object tag) {
        Request.Builder builder = new Request.Builder();
        if (tag != null) {
            builder.tag(tag);
        }
        return builder;
    }


    /**
     * Unlike the GET builder, params must be non-null here; FormBody encodes names and values
     * itself.
     */
    public static Request createPostRequest(String url, Object tag, RequestParams params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
            builder.add(entry.getKey(), (String) entry.getValue());
        }
        FormBody body = builder.build();
        return getBuilderAddTag(tag).url(url).post(body).build();
    }

    public static Request createPostJsonRequest(String url, Object tag, RequestParams params) {
        JSONObject jsonObject = JsonUtils.map2jsonObject(params.getParams());
        // A null conversion result becomes an empty object, so the body is {} rather than failing.
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        RequestBody body = RequestBody.create(jsonObject.toString(), JSON);
        return getBuilderAddTag(tag).post(body).url(url).build();
    }

    public static Request createFilePost(String url, Object tag, Map<String, Object> params,
                                         Map<String, List<File>> fileDirs) {
        MultipartBody.Builder builder = addFileRegulaParams(params);
        // Each file becomes its own part under the shared form key with its own file name; null
        // lists and null files are skipped, and fileDirs itself must be non-null.
        for (Map.Entry<String, List<File>> entry : fileDirs.entrySet()) {
            String fileKey = entry.getKey();
            List<File> files = entry.getValue();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                if (file != null) {
                    builder.addFormDataPart(fileKey, file.getName(),
                            RequestBody.create(FILE_TYPE, file));
                }
            }
        }
        MultipartBody requestBody = builder.build();
        return getBuilderAddTag(tag).post(requestBody).url(url).build();
    }

    public static Request createNeedRenameFilePost(String url, Object tag, Map<String, Object> params,
                                                   Map<String, Map<String, List<File>>> fileDirs) {
        MultipartBody.Builder builder = addFileRegulaParams(params);
        for (Map.Entry<String, Map<String, List<File>>> entry : fileDirs.entrySet()) {
            String key = entry.getKey();
            Map<String, List<File>> fileMap = entry.getValue();
            if (fileMap == null) {
                continue;
            }
            for (Map.Entry<String, List<File>> entry2 : fileMap.entrySet()) {
                String name = entry2.getKey();
                List<File> files = entry2.getValue();
                if (files == null) {
                    continue;
                }
                for (File file : files) {
                    if (file != null) {
                        String suffix = FileUtil.getExtensionName(file.getName());
                        // Parts go under the outer key; the upload name is getFileNameNoEx's
                        // result, an underscore, the inner key, a dot and getExtensionName's
                        // result.
                        builder.addFormDataPart(key, FileUtil.getFileNameNoEx(file.getName()) + "_" + name + "." + suffix,
                                RequestBody.create(FILE_TYPE, file));
                    }
                }
            }

        }
        MultipartBody requestBody = builder.build();
        return getBuilderAddTag(tag).post(requestBody).url(url).build();
    }

    private static MultipartBody.Builder addFileRegulaParams(Map<String, Object> params) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object key = entry.getKey();
                Object value = entry.getValue();
                // Entries with a null key or value are dropped rather than sent as empty fields.
                if (key != null && value != null) {
                    builder.addFormDataPart(entry.getKey(), String.valueOf(value));
                }
            }
        }
        return builder;
    }


    public static Request createDownloadRequest(String url, Object tag) {
        // No method is set, so OkHttp's builder defaults to GET.
        return getBuilderAddTag(tag).url(url).build();
    }
}
