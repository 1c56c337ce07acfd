/*
 * Model layer for the IoT live screens. It forwards a doorbell lock status query for a device and
 * user to XMHttp, whose callback delivers the typed response.
 */
package com.quavorio.xm_live_iot.model;

import com.jalvivia.base_mvp.model.BaseModel;
import com.jalvivia.xmapi.XMHttp;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.http.HttpCallBack;

public class BaseIotLiveModel extends BaseModel {

    /**
     * 门铃锁的状态查询
     * @param deviceOnlyId
     * @param userId
     * @param callBack
     * @param <T>
     */
    public <T> void toDoorbellUnLockStatus(String deviceOnlyId, String userId, HttpCallBack<XMRspBase<T>> callBack){
        XMHttp.toDoorbellUnLockStatus(deviceOnlyId,userId,callBack);
    }
}
