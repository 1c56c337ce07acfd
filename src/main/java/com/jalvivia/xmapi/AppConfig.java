/*
 * Contract an implementation fulfils for reading and saving the host and its code, app and user
 * ids, token and HTTP settings.
 */
package com.jalvivia.xmapi;

import android.content.Context;

import com.jalvivia.xmapi.xm_bean.HttpConfig;

public interface AppConfig {
    String readHost(Context context);

    void saveHost(Context context, String host);

    void setAppId(String appId);

    String getToken();

    void setHostTest(String host);

    int getHostCode();

    HttpConfig getHttpConfig();

    void setUserId(String userId);
}
