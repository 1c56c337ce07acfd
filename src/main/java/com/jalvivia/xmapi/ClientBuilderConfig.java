package com.jalvivia.xmapi;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Extra settings for every request's OkHttp client. A run or test that talks to a server with its
 * own certificate (such as a local one) sets the trust here; left unset, the system trust is used.
 */
public class ClientBuilderConfig {
    public static SSLSocketFactory sslSocketFactory;
    public static X509TrustManager trustManager;

    public static void apply(OkHttpClient.Builder builder) {
        if (sslSocketFactory != null && trustManager != null) {
            builder.sslSocketFactory(sslSocketFactory, trustManager);
        }
    }
}
