/*
 * isRequest is true for a server response and false for an error response built by the presenter.
 */
package com.melvaro.xm_share.view;

import com.melvaro.xm_share.entity.SharePayload;
import com.jalvivia.base_mvp.view.BaseRefreshLoadView;
import com.jalvivia.xmapi.entity.XMRspBase;

public interface InviteMainView extends BaseRefreshLoadView {
    /**
     * 我的主账号分享列表回调
     */
    void onGetShareMainList(XMRspBase<SharePayload> rspBase, boolean isRequest);
}
