/*
 * Routes app-scheme URLs loaded in a WebActivity to native actions and sends results back to the
 * page as JavaScript calls. toSchemeFunction parses the URL. For requests that expect an answer,
 * it stores the callback name under a request code in mCallbacks and the action name under that
 * callback in mMessage. toWebCallback later looks both up by request code and passes them to
 * toCallWebView, which wraps the result in a JSON payload and evaluates "callback(json)" in the
 * WebView. The version request is answered at once. The scan result arrives later, so whatever
 * handles the activity result has to call toWebCallback with code_scanQRCode.
 */
package com.jalvivia.base_mvp.activity.web;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.jalvivia.base_mvp.activity.ScanQRCodesActivity;
import com.jalvivia.linaction.utils.AppLog;
import com.jalvivia.linaction.utils.GsonUtils;
import com.jalvivia.linaction.utils.XMActivityManager;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class WebEachUtil {
    /**
     * key：请求码   value:分配的id
     */
    private Map<Integer, String> mCallbacks = new HashMap<>();

    /**
     * key：分配得id   value:分配给的方法名
     */
    private Map<String, String> mMessage = new HashMap<>();

    //请求码
    //扫描二维码 10001
    private final int code_scanQRCode = 10001;
    //版本号 10002
    private final int code_getVersion = 10002;

    /**
     * 判断url是否为请求到本地的路由
     *
     * @param url
     */
    public boolean toSchemeFunction(String url, WebActivity activity) {
        // A null or empty URL skips all handling and returns false.
        if (!TextUtils.isEmpty(url)) {
            try {
                // URI.create throws on malformed input; the outer catch then makes the method
                // return false.
                URI uri = URI.create(url);
                // Only the app scheme is consumed. Inside it, true is returned even for unknown
                // hosts or paths, so those URLs are swallowed without any action.
                if (WebConstants.text_app.equals(uri.getScheme())) {
                    if (WebConstants.text_function.equals(uri.getHost())) {
                        // Paths are matched with contains, so the order of these checks decides
                        // which action wins when a path holds more than one token.
                        if (uri.getPath().contains(WebConstants.text_scanQRCode)) {
                            //扫描二维码
                            activity.startActivityForResult(new Intent(activity, ScanQRCodesActivity.class), code_scanQRCode);
                            // For example, the query "callback=onScan" gives "onScan"; a null
                            // query gives a null callback, which HashMap still accepts as a key.
                            String callback = getCallback(uri.getQuery());
                            // Recorded under the scan code so that the later
                            // toWebCallback(code_scanQRCode, ...) from the result handling can
                            // find the page's function.
                            mCallbacks.put(code_scanQRCode, callback);
                            mMessage.put(callback, WebConstants.text_scanQRCode);
                        } else if (uri.getPath().contains(WebConstants.text_getVersion)) {
                            //查询版本
                            String callback = getCallback(uri.getQuery());
                            mCallbacks.put(code_getVersion, callback);
                            mMessage.put(callback, WebConstants.text_getVersion);
                            // If the package lookup throws, the object is sent with whatever
                            // fields were already filled, so the page still gets an answer.
                            JSONObject object = new JSONObject();
                            try {
                                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                                object.put(WebConstants.text_version, packageInfo.versionName);
                                // getLongVersionCode exists from API 28; older systems only have
                                // the int versionCode field.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    object.put(WebConstants.text_build, packageInfo.getLongVersionCode());
                                } else {
                                    object.put(WebConstants.text_build, packageInfo.versionCode);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            toWebCallback(code_getVersion, activity.webView, object.toString());
                        } else if (uri.getPath().contains(WebConstants.text_refreshDeviceList)) {
                            //刷新列表
                            EventBus.getDefault().post("bus_device_list_load");
                        }
                    } else if (WebConstants.text_pop.equals(uri.getHost())) {
                        // For example, "?refreshDeviceList=1" posts the reload event; any other
                        // final value only closes the page.
                        if (uri.getQuery() != null && uri.getQuery().contains(WebConstants.text_refreshDeviceList)) {
                            //刷新列表
                            String callback = getCallback(uri.getQuery());
                            if (callback != null) {
                                // A non-numeric value makes parseInt throw; the outer catch then
                                // skips the finish below and the method returns false.
                                if (Integer.parseInt(callback) == 1) {
                                    EventBus.getDefault().post("bus_device_list_load");
                                }
                            }
                        }
                        // Finishes whichever activity is on top of XMActivityManager's stack,
                        // which need not be the activity passed in.
                        XMActivityManager.getInstance().getTopActivity().finish();
                    } else if (WebConstants.text_notify.equals(uri.getHost())) {
                        //通知，不做处理
                    } else if (WebConstants.text_push.equals(uri.getHost())) {
                        //push，不做处理
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * 取url中最后一个"="之后的内容作为回调名
     *
     * @param url
     * @return
     */
    private String getCallback(String url) {
        if (url == null) {
            return null;
        }
        // If there is no "=", lastIndexOf gives -1 and the whole query becomes the callback name.
        return url.substring(url.lastIndexOf("=") + 1);
    }


    private static Map<String, String> parseQueryParameters(String query) {
        Map<String, String> parameters = new HashMap<>();
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            String[] keyValue = pair.split("=");
            if (keyValue.length == 2) {
                String key = keyValue[0];
                String value = keyValue[1];
                parameters.put(key, value);
            }
        }
        return parameters;
    }

    /**
     * 触发给H5的回调
     * @param code
     * @param webView
     * @param result
     */
    public void toWebCallback(int code, WebView webView, String result) {
        try {
            // Replaced so that the payload always carries a non-null message.
            if (result == null)
                result = "";
            //有这个回调，说明曾经调用过这个
            if (mCallbacks.containsKey(code)) {
                // The callback name is looked up twice from the same map, and the action name is
                // found through it in mMessage.
                toCallWebView(webView, mMessage.get(mCallbacks.get(code)), mCallbacks.get(code), result);
            } else {
                AppLog.log("no method");
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * @param webView webView
     * @param method  执行的方法
     * @param callback
     * @param message
     */
    public void toCallWebView(WebView webView, String method, String callback, String message) {
        try {
            // Every payload carries the function host and code 1; only the method and message
            // vary.
            WebCallbackBean bean = new WebCallbackBean();
            bean.setHost(WebConstants.text_function);
            bean.setCode(1);
            bean.setMethod(method);
            bean.setMessage(message);

            // For callback "onScan" this produces "onScan({...})", with the Gson JSON of the bean
            // as the single argument.
            String param = String.format(callback + "(%s)", GsonUtils.toJson(bean));
            AppLog.log("web call:" + param);
            // WebView methods must run on its UI thread, so the call is posted; callers on any
            // thread can use this method.
            webView.post(() -> {
                webView.evaluateJavascript(param, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        AppLog.log("onReceiveValue:" + value);
                    }
                });
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
