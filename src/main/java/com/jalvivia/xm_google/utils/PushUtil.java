/*
 * Static wrappers over XMHttp that subscribe a device sn, system id and token to system
 * notifications, or unsubscribe, and report through the callback.
 */
package com.jalvivia.xm_google.utils;

import com.jalvivia.xmapi.XMHttp;
import com.jalvivia.xmapi.http.HttpCallBack;

public class PushUtil {
    public static void registerPush(String sn,String systemId, String token, HttpCallBack callBack){
        XMHttp.toSubscribeSystemNotify(sn,systemId, token, 1, callBack);
    }

    public static void unRegisterPush(HttpCallBack callBack){
        XMHttp.toUnSubscribeSystemNotify(callBack);
    }
}
