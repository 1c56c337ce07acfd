/*
 * View callback contract through which the add-device flow receives the device version response.
 */
package com.melvaro.xm_add_dev.view;

import com.jalvivia.base_mvp.view.BaseView;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.entity.XMRspDevVersionV1;

public interface AddDeviceView extends BaseView {

    void onGetDeviceVersion(XMRspBase<XMRspDevVersionV1> bean);

}
