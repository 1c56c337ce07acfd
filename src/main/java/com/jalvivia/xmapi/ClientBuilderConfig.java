package com.jalvivia.xmapi;

import okhttp3.OkHttpClient;

/**
 * Hook for extra settings of every request's OkHttp client. None are needed: the client keeps
 * OkHttp's defaults, so it trusts what the system trust store holds (a run or test against a local
 * server points that store at the server's certificate by setting).
 */
public class ClientBuilderConfig {
    public static void apply(OkHttpClient.Builder builder) {
    }
}
