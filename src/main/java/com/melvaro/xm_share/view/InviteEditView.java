/*
 * Callbacks the edit presenter calls with either the server response or an error response.
 */
package com.melvaro.xm_share.view;

import com.jalvivia.base_mvp.view.BaseView;
import com.jalvivia.xmapi.entity.XMRspBase;

public interface InviteEditView extends BaseView {
    /**
     * 编辑/新增分享列表回调
     */
    void onShareDeviceEdit(XMRspBase rspBase);

    /**
     * 删除分享回调
     */
    void onShareDelete(XMRspBase rspBase);
}
