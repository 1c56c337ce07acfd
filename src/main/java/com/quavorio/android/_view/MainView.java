/*
 * Callback contract for the main screen: user info, app-version, share-check and share-reply
 * results are pushed into it, along with an avatar URL and a request to toggle the left menu.
 */
package com.quavorio.android._view;

import com.quavorio.android.entity.CheckAppVersion;
import com.jalvivia.base_mvp.view.BaseView;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.entity.XMRspShareInfo;
import com.jalvivia.xmapi.xm_bean.RspGetUserInfo;

public interface MainView extends BaseView {
    void switchLeftMenu();

    void onUpdateUserInfo(RspGetUserInfo xmRspUserInfo);

    void onCheckAppVersion(XMRspBase<CheckAppVersion> checkAppVersion);

    void onUpdateAvatar(String url);

    void onCheckShareDeviceEvent(XMRspBase<XMRspShareInfo> xmRspShareInfo);

    void onReplyShareEvent(XMRspBase xmRspShareInfo);
}
