/*
 * Opens the device's web page for settings, sharing or cloud storage. A caller calls init with a
 * context and device digest, optionally setRedirect, then submit. submit requests the page link
 * for the device's product id, serial and redirect value, and on a successful response starts
 * WebActivity with a title picked from the same redirect value. release drops the context and
 * digest, after which submit returns at once.
 */
package com.quavorio.android.utils;

import android.content.Context;

import com.quavorio.android.R;
import com.quavorio.android.entity.WebSettingBean;
import com.jalvivia.base_mvp.activity.web.WebActivity;
import com.jalvivia.linaction.dialog.LoadingDialog;
import com.jalvivia.linaction.utils.AppFileUtil;
import com.jalvivia.linaction.utils.AppLog;
import com.jalvivia.linaction.utils.ToastUtils;
import com.jalvivia.xmapi.XMHttp;
import com.jalvivia.xmapi.XMHttpError;
import com.jalvivia.xmapi.bean.DeviceDigest;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.http.HttpCallBack;

import java.io.File;
import java.net.URL;

public class LocalWebUtil {
    private Context mContext;
    private DeviceDigest mDeviceDigest;
    /**
     * Page selector sent with the request and used for the title; left at 0 it selects the share
     * title.
     */
    private int redirect;

    private boolean isLocalFile = false;

    public void init(Context context, DeviceDigest deviceDigest) {
        mContext = context;
        mDeviceDigest = deviceDigest;
    }

    public void setRedirect(int redirect) {
        this.redirect = redirect;
    }

    public void submit() {
        if (mDeviceDigest == null) {
            return;
        }
        // The loading dialog is shown only for the remote page; the callback's end dismisses it.
        if (isLocalFile) {
            toGetWebSetting(redirect);
        } else {
            LoadingDialog.showDialog(mContext);
            toGetWebSetting(redirect);
        }
    }

    private void toGetWebSetting(Integer redirect) {
        XMHttp.toGetDeviceSettingLink(mDeviceDigest.getProductId(), mDeviceDigest.getDevice_sn(), redirect,
                new HttpCallBack<XMRspBase<WebSettingBean>>() {
                    @Override
                    public void success(XMRspBase<WebSettingBean> rsp) {
                        // A reply whose result flag is false shows the server's error text as a
                        // toast instead of opening a page.
                        if (rsp.isResult()) {
                            WebSettingBean bean = rsp.getPayload(WebSettingBean.class);
                            String link = bean.getLink();
                            if (isLocalFile) {
                                try {
                                    // For the bundled page only the URL fragment is kept: a link
                                    // ending in #abc opens the asset index.html#abc. A malformed
                                    // link is printed and no page opens.
                                    URL url = new URL(link);
                                    String query = url.getRef();
                                    toWebActivity("file:///android_asset/deviceManagement/index.html#" + query);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                toWebActivity(link);
                            }
                        } else {
                            String errMsg = XMHttpError.getErrorString(mContext, rsp);
                            ToastUtils.showToast(errMsg);
                        }
                    }

                    @Override
                    public void end() {
                        LoadingDialog.dismissDialog();
                    }

                    @Override
                    public void error(String msg) {
                        ToastUtils.showToast(R.string.text_operate_fail);
                    }
                });
    }

    private void toWebActivity(String url) {
        AppLog.log(url);
        int name;
        // Reads the redirect field, not the request argument: 0 gives the share title, 2 cloud
        // storage, and any other value, such as 1, the settings title.
        if (redirect == 0) {
            name = R.string.text_share;
        } else if (redirect == 2) {
            name = R.string.text_cloud_storage;
        } else {
            name = R.string.text_setting;
        }
        String title = mContext.getString(name);
        WebActivity.startWebActivity(mContext, url, title);
    }

    // 检查版本
    private void checkVersion() {
        XMHttp.toGetWebVersion("1.00.00", "release", new HttpCallBack<XMRspBase<Object>>() {
            @Override
            public void success(XMRspBase<Object> result) {

            }

            @Override
            public void error(String msg) {

            }
        });
    }

    private String getCacheVersion() {
        try {
            String cachePath = AppFileUtil.getAppCachePath("/web");
            new File(cachePath).listFiles();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "1.00.00";
    }

    public void release() {
        mContext = null;
        mDeviceDigest = null;
    }
}
