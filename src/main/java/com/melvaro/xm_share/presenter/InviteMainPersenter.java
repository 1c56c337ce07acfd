/*
 * Requests the share list through ShareMainModel and reports both outcomes to onGetShareMainList.
 * The flag is true for a server response and false for an error response built from the message.
 */
package com.melvaro.xm_share.presenter;

import com.melvaro.xm_share.entity.SharePayload;
import com.melvaro.xm_share.model.ShareMainModel;
import com.melvaro.xm_share.view.InviteMainView;
import com.jalvivia.base_mvp.presener.BaseRefreshLoadPresenter;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.http.HttpCallBack;

public class InviteMainPersenter extends BaseRefreshLoadPresenter<InviteMainView, ShareMainModel> {
    public InviteMainPersenter(InviteMainView iView) {
        super(iView, new ShareMainModel());
    }

    /**
     * 我的主账号分享列表
     */
    public void toGetShareMainList() {
        mModel.toGetShareMainList(new HttpCallBack<XMRspBase<SharePayload>>() {
            @Override
            public void success(XMRspBase<SharePayload> rspBase) {
                mView.onGetShareMainList(rspBase, true);
            }

            @Override
            public void error(String error) {
                // An intercepted error returns here, so the view is never told that this request
                // finished.
                if(isInterceptError(error)) return;
                mView.onGetShareMainList(XMRspBase.getErrorRspBase(error), false);
            }
        });
    }
}
