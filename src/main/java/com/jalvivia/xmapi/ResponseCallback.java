/*
 * Callback that receives a request's success flag and its parsed XMRspBase response.
 */
package com.jalvivia.xmapi;

import com.jalvivia.xmapi.entity.XMRspBase;

public interface ResponseCallback {
    void onResult(boolean isSuccess, XMRspBase response);
}
