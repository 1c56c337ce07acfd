/*
 * Extends BaseView with one callback per server request, so a presenter can report each result to
 * its view. Each callback receives the response wrapper, and only the user-info and
 * feedback-file-URL callbacks declare a typed payload.
 */
package com.jalvivia.base_mvp.view;

import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.entity.XMRspFeebackFileBen;
import com.jalvivia.xmapi.xm_bean.RspGetUserInfo;

public interface HttpView extends BaseView {
    void onLogout(XMRspBase response);

    void onUpdateUserInfo(XMRspBase<RspGetUserInfo> response);

    void onUploadAvatar(XMRspBase response);

    void onUploadFile(XMRspBase response);

    void onUserDelete(XMRspBase response);

    void onUserEmailForgotPassword(XMRspBase response);

    /**
     * 更新设备布局回调
     */
    void onUpdateDeviceLayout(XMRspBase response);

    void onGetEmailVerifyCode(XMRspBase response);

    void onGetFeedbackUploadFileURL(XMRspBase<XMRspFeebackFileBen> response);

    void onOnlineFeedback(XMRspBase response);
}
