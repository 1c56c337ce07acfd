/*
 * Model layer for the add-device presenter; the version request takes a device ID and an
 * HttpCallBack for the typed response.
 */
package com.melvaro.xm_add_dev.model;

import com.jalvivia.base_mvp.model.BaseModel;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.entity.XMRspDevVersionV1;
import com.jalvivia.xmapi.http.HttpCallBack;

public class AddDeviceModel extends BaseModel {

    public void toGetDeviceVersion(String devID, HttpCallBack<XMRspBase<XMRspDevVersionV1>> httpCallBack) {
    }

}
