package com.xm.xm_log_lib.sdk_stat;

import android.content.Context;

/**
 * Supplied by the host app: the context and the page in front, for the log headers.
 */
public interface SDKMqttListener {
    Context getContext();

    String getActivityName();
}
