/*
 * Wraps each XMHttp request in a method that starts the request and registers the returned Call
 * under a fixed key with addCall. Calling the same method again while the earlier call is still
 * tracked cancels that call. Results reach the caller only through the callback passed in, and
 * cancelAllCall from BaseModel stops everything started here.
 */
package com.jalvivia.base_mvp.model;

import com.jalvivia.linaction.bean.AvatarBean;
import com.jalvivia.xmapi.XMHttp;
import com.jalvivia.xmapi.bean.DeviceLayoutParams;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.http.HttpCallBack;
import com.jalvivia.xmapi.http.HttpFileCallBack;

import java.io.File;
import java.util.List;

public class HttpModel extends BaseModel {
    /*****上传文件******/
    public void toUploadFile(String filePath, String type, HttpCallBack<XMRspBase> httpCallBack) {
        // All uploads share one key whatever the file or type, so a second upload cancels a
        // pending first one.
        addCall("toUploadFile", XMHttp.toUploadFile(filePath, type, httpCallBack));
    }

    /*****获取邮箱验证码******/
    public void toGetEmailVerifyCode(String email, int resetType, String header, HttpCallBack<XMRspBase> httpCallBack) {
        // A new code request cancels an earlier one still pending, for any email address.
        addCall("GetEmailVerifyCode", XMHttp.toGetEmailVerifyCode(email, resetType, header, httpCallBack));
    }

    /*****忘记密码******/
    public void toUserEmailForgotPassword(String userEmail, String emailVerifyCode,
                                          String userNewPassword, String userNewPasswordRepeated,
                                          HttpCallBack<XMRspBase> httpCallBack) {
        // Registered under the key "toChangePassword", so it shares a slot with any other request
        // registered under that key.
        addCall("toChangePassword", XMHttp.toUserEmailForgotPassword(userEmail, emailVerifyCode, userNewPassword, userNewPasswordRepeated, httpCallBack));
    }

    /*****下载用户头像******/
    public void toDownUserAvatar(String path, String savePath, HttpFileCallBack httpFileCallBack) {
        // A new avatar download cancels the previous one even when the path or savePath differs.
        addCall("toDownUserAvatar", XMHttp.toDownFile(path, savePath, httpFileCallBack));
    }

    /**
     * 获取上传头像地址
     *
     * @param httpCallBack
     */
    public void toGetUploadAvatarURL(HttpCallBack<XMRspBase<AvatarBean>> httpCallBack) {
        // Fetches the address that toUploadAvatarInfo then receives as avatarURL, so the two calls
        // run in that order.
        addCall("toGetUploadAvatarURL", XMHttp.toGetUploadAvatarURL(httpCallBack));

    }

    /**
     * 上传用户头像数据到后台。
     * return (XMRspBase)
     *
     * @param avatarURL
     * @param avatarData
     * @param httpCallBack
     */
    public void toUploadAvatarInfo(String avatarURL, File avatarData, HttpCallBack<XMRspBase> httpCallBack) {
        addCall("toUploadAvatarInfo", XMHttp.toUploadAvatarInfo(avatarURL, avatarData, httpCallBack));
    }

    public <T> void toUpdateDeviceLayout(List<DeviceLayoutParams> deviceLayoutParamsList, Integer clean_up_device_layout_value, HttpCallBack<XMRspBase<T>> httpCallBack) {
        // T only types the callback; the list and clean-up value are passed to XMHttp unchanged.
        addCall("toUpdateDeviceLayout", XMHttp.toUpdateDeviceLayout(deviceLayoutParamsList, clean_up_device_layout_value, httpCallBack));

    }

    public <T> void toGetFeedbackUploadFileURL(int featureSuggestion, int value, HttpCallBack<XMRspBase<T>> httpCallBack) {
        // Both int arguments are passed through unchanged, and repeated calls share one key.
        addCall("toGetFeedbackUploadFileURL", XMHttp.toGetFeedbackUploadFileURL(featureSuggestion, value, httpCallBack));

    }

    public void toOnlineFeedback(String toString, String contactInfoContent, String onlineFeedbackType, String deviceModel, List<String> OnlineFeedbackOSVersion, List<String> mImageUrls, HttpCallBack<XMRspBase> httpCallBack) {
        // All arguments, including both lists, are passed to XMHttp in the same order without
        // checks.
        addCall("toOnlineFeedback", XMHttp.toOnlineFeedback(toString, contactInfoContent, onlineFeedbackType, deviceModel, OnlineFeedbackOSVersion, mImageUrls, httpCallBack));
    }
}
