/*
 * Shared string keys for the web bridge: the three header names WebActivity reads from XMHttp's
 * default headers, plus names for version queries, functions, QR scanning and app actions.
 */
package com.jalvivia.base_mvp.activity.web;

public class WebConstants {
    public static String text_version = "version";

    /**
     * These must match the keys of the map XMHttp.getDefaultHead returns, or the bean sent to the
     * page carries null values.
     */
    public static String text_SecretId = "SecretId";
    public static String text_Signature = "Signature";
    public static String text_Timestamp = "Timestamp";

    public static String text_getVersion = "getVersion";
    public static String text_getVersionEvent = "getVersionEvent";

    public static String text_function = "function";
    public static String text_scanQRCode = "scanQRCode";

    public static String text_app = "app";
    public static String text_build = "build";
    public static String text_push = "push";
    public static String text_notify = "notify";
    public static String text_pop = "pop";
    public static String text_refreshDeviceList = "refreshDeviceList";


}
