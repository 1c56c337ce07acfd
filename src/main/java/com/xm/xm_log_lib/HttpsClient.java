package com.xm.xm_log_lib;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts one log batch as JSON to the log server set with {@link #setServerUrl(String)}.
 */
public final class HttpsClient {

    private static volatile String serverUrl;

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    /**
     * @return true when the server took the batch (HTTP 2xx); false with no server set or on failure.
     */
    public boolean postLog(String json) {
        String url = serverUrl;
        if (url == null || json == null) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
