/*
 * Issues device-list HTTP requests through XMHttp and registers each returned call with the base
 * model via addCall, keyed by the method's own name. Results reach the caller only through the
 * supplied callbacks, and no method here returns a value.
 */
package com.quavorio.android._model;

import com.jalvivia.base_mvp.model.BaseRefreshLoadModel;
import com.jalvivia.xmapi.XMHttp;
import com.jalvivia.xmapi.bean.SnoozeParams;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.http.HttpCallBack;
import com.jalvivia.xmapi.xm_bean.RspGetUserDeviceList;

public class DeviceListModel extends BaseRefreshLoadModel {

    public DeviceListModel() { }

    public void toGetDeviceList(HttpCallBack<XMRspBase<RspGetUserDeviceList>> callBack){
        addCall("toGetDeviceList",XMHttp.toGetUserDeviceList(callBack));
    }

    public void toSnoozeDeviceNotify(String functionId,int status,long snoozeStartAt,long snoozeEndAt,HttpCallBack<XMRspBase> callBack){
        addCall("toSnoozeDeviceNotify",XMHttp.toSnoozeDeviceNotify( functionId, status, snoozeStartAt, snoozeEndAt, callBack));
    }

    public void toUpdateUserDeviceCustom(String function_id, String custom_name, SnoozeParams params, HttpCallBack<XMRspBase> httpCallBack){
        // null is passed for the argument between the custom name and the snooze params.
        addCall("toUpdateUserDeviceCustom",XMHttp.toUpdateUserDeviceCustom(function_id,custom_name,null,params,httpCallBack));
    }

    public <T> void toGetOneTimePassword(String sn,String type,String name, String ext, HttpCallBack<XMRspBase<T>> httpCallBack){
        addCall("toGetOneTimePassword",XMHttp.toGetOneTimePassword(sn,type,name,ext,httpCallBack));
    }

}
