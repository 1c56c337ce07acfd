package com.jalvivia.xm_login.util;

import android.content.Context;

import com.jalvivia.base_mvp.activity.web.WebActivity;
import com.jalvivia.linaction.bean.LinkBean;
import com.jalvivia.linaction.dialog.LoadingDialog;
import com.jalvivia.linaction.utils.ToastUtils;
import com.jalvivia.xm_login.R;
import com.jalvivia.xmapi.XMHttp;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.http.HttpCallBack;

/**
 * Opens the app's documents (10 terms of service, 9 privacy policy) in WebActivity. The link is
 * asked from the cloud as one more redirect-link type; callers show LoadingDialog first.
 */
public class LinkUtil {

    public static void toWebLink(Context context, int docType) {
        XMHttp.toGetUserRedirectLink(docType, new HttpCallBack<XMRspBase<LinkBean>>() {
            @Override
            public void success(XMRspBase<LinkBean> rsp) {
                LoadingDialog.dismissDialog();
                if (rsp.isResult()) {
                    LinkBean bean = rsp.getPayload(LinkBean.class);
                    WebActivity.startWebActivity(context, bean.getLink(), context.getString(R.string.loading));
                } else {
                    ToastUtils.showToast(rsp.getMsg());
                }
            }

            @Override
            public void error(String err) {
                LoadingDialog.dismissDialog();
                ToastUtils.showToast(err);
            }
        });
    }
}
