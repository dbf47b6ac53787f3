package com.netease.htprotect.d;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the protection library's HTTP helper (the library is not served). Real requests
 * through HttpURLConnection, with the given header pairs and timeout in milliseconds, returning the
 * response body (also for an HTTP error status), or null when the request fails. With a body: a
 * POSTs it, b PUTs it. For a URL alone: a POSTs an empty body, b GETs.
 */
public class b {
    public static byte[] a(byte[] body, String url, HashMap<String, String> pair, int timeout) {
        return request("POST", url, body, pair, timeout);
    }

    public static byte[] b(byte[] body, String url, HashMap<String, String> pair, int timeout) {
        return request("PUT", url, body, pair, timeout);
    }

    public static byte[] a(String url, HashMap<String, String> pair, int timeout) {
        return request("POST", url, new byte[0], pair, timeout);
    }

    public static byte[] b(String url, HashMap<String, String> pair, int timeout) {
        return request("GET", url, null, pair, timeout);
    }

    private static byte[] request(String method, String url, byte[] body, HashMap<String, String> pair, int timeout) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            if (pair != null) {
                for (Map.Entry<String, String> header : pair.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = stream.read(buffer)) != -1) {
                        result.write(buffer, 0, n);
                    }
                }
            }
            return result.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
