/*
 * Turns model callbacks into view calls. On success, each request's HttpCallBack forwards the
 * response to the view. On error, unless isInterceptError claims it, the message is wrapped with
 * XMRspBase.getErrorRspBase and sent to the same view method, so the view gets success and failure
 * through one callback.
 */
package com.melvaro.xm_share.presenter;

import com.melvaro.xm_share.model.InviteEditModle;
import com.melvaro.xm_share.view.InviteEditView;
import com.jalvivia.base_mvp.presener.BasePresenter;
import com.jalvivia.xmapi.entity.ShareParams;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.http.HttpCallBack;

import java.util.List;

public class InviteEditPresenter extends BasePresenter<InviteEditView, InviteEditModle> {
    public InviteEditPresenter(InviteEditView iView) {
        // The presenter creates its own model, so mModel is an InviteEditModle from the moment the
        // presenter is built.
        super(iView, new InviteEditModle());
    }

    /**
     * 编辑分享列表
     */
    public void toShareDeviceEdit(String device_id, List<ShareParams> contacts) {
        mModel.toShareDeviceEdit(device_id, contacts, new HttpCallBack<XMRspBase>() {
            @Override
            public void success(XMRspBase rspBase) {
                mView.onShareDeviceEdit(rspBase);
            }

            @Override
            public void error(String error) {
                if(isInterceptError(error)) return;
                mView.onShareDeviceEdit(XMRspBase.getErrorRspBase(error));
            }
        });
    }

    /**
     * 删除分享
     */
    public void toDeleteShare(String device_id) {
        mModel.toShareDelete(device_id, new HttpCallBack<XMRspBase>() {
            @Override
            public void success(XMRspBase rspBase) {
                mView.onShareDelete(rspBase);
            }

            @Override
            public void error(String error) {
                // When the error is intercepted, the view gets no callback at all for this
                // request.
                if(isInterceptError(error)) return;
                mView.onShareDelete(XMRspBase.getErrorRspBase(error));
            }
        });
    }
}
