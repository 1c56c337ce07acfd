/*
 * Object exposed to page JavaScript through @JavascriptInterface methods, which WebView invokes on
 * a background thread rather than the main thread. The back methods hand AppBridge code 0, and
 * checkLiveView hands it code 1. AppPush and AppPop navigate between activities named by class and
 * may finish the hosting activity. AppFunction parses a JSON message into a UUIDBean and forwards
 * its fields to onAppFunction, an empty hook for subclasses. getPath returns the fixed string in
 * path.
 */
package com.jalvivia.base_mvp.activity.web;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.jalvivia.linaction.mode_share.AppBridge;
import com.jalvivia.linaction.utils.AppLog;
import com.jalvivia.linaction.utils.GsonUtils;
import com.jalvivia.linaction.utils.XMActivityManager;

import org.greenrobot.eventbus.EventBus;

public class WebInterfaceListener{
    private Activity mActivity;
    private final String path = "android";

    public WebInterfaceListener(Activity activity) {
        mActivity = activity;
    }

    /**
     * 返回时检查liveView是否正常返回
     */
    @JavascriptInterface
    public void checkLiveView() {
        // Code 1 distinguishes this check from the plain back requests, which send 0.
        AppBridge.getInstance().onWebViewListener(1, null);
    }

    @JavascriptInterface
    public void goBack() {
        AppBridge.getInstance().onWebViewListener(0, null);
    }

    /**
     * Both spellings forward the same code, so the page can call either name.
     */
    @JavascriptInterface
    public void goback() {
        AppBridge.getInstance().onWebViewListener(0, null);
    }

    /**
     * 返回到已打开的页面，或按类名打开新的页面
     * type为1时关闭当前页面
     *
     * @param url
     */
    @JavascriptInterface
    public void AppPush(String url, int type) {
        // Posted before any navigation, so the reload event fires even if the class lookup below
        // fails.
        EventBus.getDefault().post("bus_device_list_load");
        // The url is used as a fully qualified class name. An already open activity is returned
        // to, and otherwise a new one is started; a failed Class.forName is only printed.
        if (XMActivityManager.getInstance().isHaveActivity(url)) {
            XMActivityManager.getInstance().finishToActivity(url, false);
        } else {
            try {
                Class classs = Class.forName(url);
                if (mActivity != null) {
                    Intent intent = new Intent(mActivity, classs);
                    mActivity.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Finishing comes after the navigation starts, so with type 1 the hosting page is replaced
        // rather than stacked.
        if (type == 1) {
            if (mActivity != null) {
                mActivity.finish();
            }
        }
    }

    /**
     * type为1时关闭当前页面
     *
     * @param url
     */
    @JavascriptInterface
    public void AppPop(String url, int type) {
        AppLog.log("AppPush:"+url+"  "+type);
        // Only type 1 has any effect.
        if (type == 1) {
            if (mActivity != null) {
                mActivity.finish();
            }
        }
    }

    //自定义交互
    @JavascriptInterface
    public void AppFunction(String message) {
        AppLog.log("web:" + (message == null ? "" : message.toString()));
        try {
            // Malformed JSON, or a null bean, throws inside the try and is only printed, so
            // onAppFunction is not called.
            UUIDBean bean = GsonUtils.fromJson(message, UUIDBean.class);
            onAppFunction(bean.getMethod(), bean.getCallback(), bean.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the JavaScript bridge thread, so overrides that touch views must switch to the main
     * thread themselves.
     */
    public void onAppFunction(String method, String callback, String message) {

    }

    public String getPath() {
        return path;
    }

}
