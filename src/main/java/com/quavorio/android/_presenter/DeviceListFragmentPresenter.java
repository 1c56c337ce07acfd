/*
 * Fetches the user's device list, saves per-device custom settings and gets one-time device
 * passwords through DeviceListModel, and passes each outcome to DeviceListView as an XMRspBase.
 * Failures are turned into XMRspBase.getErrorRspBase(error) so the view handles one response
 * shape, though some error paths may first be swallowed by isInterceptError. MQTT messages reach
 * the view only between onStart and onDestroy, because the listener is added and removed there.
 * Bus strings either start a new network fetch or only ask the view to update.
 */
package com.quavorio.android._presenter;

import com.quavorio.android._model.DeviceListModel;
import com.quavorio.android._view.DeviceListView;
import com.quavorio.android.entity.TempPasswordBean;
import com.xm.xm_log_lib.LogFileManager;
import com.xm.xm_mqtt.XmMqttManager;
import com.xm.xm_mqtt.bean.XmMqttMsgType;
import com.xm.xm_mqtt.bean.XmMqttResponse;
import com.xm.xm_mqtt.callback.XmMqttListener;
import com.jalvivia.base_mvp.presener.BaseRefreshLoadPresenter;
import com.jalvivia.linaction.utils.AppLog;
import com.jalvivia.linaction.utils.GsonUtils;
import com.jalvivia.xmapi.bean.SnoozeParams;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.http.HttpCallBack;
import com.jalvivia.xmapi.xm_bean.RspGetUserDeviceList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Presenter for the device list. It receives bus strings because isUseBusEvent returns true, and
 * it receives MQTT messages through mXmMqttListener.
 */
public class DeviceListFragmentPresenter extends BaseRefreshLoadPresenter<DeviceListView, DeviceListModel> {
    public DeviceListFragmentPresenter(DeviceListView view) {
        super(view, new DeviceListModel());
    }

    public void toGetMessageNumber(){

    }

    public void toGetDeviceList() {
        // On success the whole response is written to the HTTP log as JSON before the view gets
        // it.
        mModel.toGetDeviceList(new HttpCallBack<XMRspBase<RspGetUserDeviceList>>() {
            @Override
            public void success(XMRspBase<RspGetUserDeviceList> result) {
                LogFileManager.get().putHttpLog("设备列表："+GsonUtils.toJson(result));
                mView.onGetDeviceList(result);
            }

            @Override
            public void error(String error) {
                // Errors here do not go through isInterceptError, so the view always gets a
                // callback.
                mView.onGetDeviceList(XMRspBase.getErrorRspBase(error));
            }

        });
    }

    @Override
    protected boolean isUseBusEvent() {
        return true;
    }

    /**
     * One instance is held in a field because removeXmMqttListener in onDestroy must receive the
     * same object that onStart added.
     */
    private XmMqttListener mXmMqttListener = new XmMqttListener() {
        @Override
        public void onMessageArrived(int action, boolean result, String error, JSONObject json) {
            // Only the three actions below are handled; any other action is ignored.
            if (action == XmMqttMsgType.mqtt_wake_up_cs) {
                // 9988 reports the wake-up as both true and false
                mView.onWakeUp(true,result,json);
                mView.onWakeUp(false,result,json);
            } else if (action == XmMqttMsgType.mqtt_wake_up) {
                mView.onWakeUp(false,result,json);
            } else if (action == XmMqttMsgType.mqtt_setup_camera_switch) {
                XmMqttResponse response = null;
                // The payload is parsed only when result is true; on failure response stays null
                // and the view gets a null serial number.
                if (result)response = GsonUtils.fromJson(json.toString(),XmMqttResponse.class);
                mView.onCameraSwitch(result, response!=null ? response.getExpands().getSn() : null);
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Registered after the base onStart, so MQTT callbacks can reach mView from here until
        // onDestroy.
        XmMqttManager.get().addXmMqttListener(mXmMqttListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        XmMqttManager.get().removeXmMqttListener(mXmMqttListener);
    }

    /**
     * MAIN thread mode makes the view calls below run on the UI thread; the base handler runs
     * first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onStringEvent(String s) {
        super.onStringEvent(s);
        switch (s) {
            // This event starts a network request, while bus_refresh_device_list below only tells
            // the view to update with no request.
            case "bus_device_list_load":
                toGetDeviceList();
                break;
            case "bus_refresh_device_list":
                mView.onDeviceListUpdate();
                break;
        }
    }

    public void toUpdateUserDeviceCustom(String sn, String remark, SnoozeParams params) {
        mModel.toUpdateUserDeviceCustom(sn, remark, params, new HttpCallBack<XMRspBase>() {
            @Override
            public void success(XMRspBase result) {
                mView.onSnoozeDeviceNotify(result);
            }

            @Override
            public void error(String error) {
                // If the base presenter intercepts the error, the view gets no callback at all for
                // this request.
                if (isInterceptError(error)) return;
                mView.onSnoozeDeviceNotify(XMRspBase.getErrorRspBase(error));
            }
        });
    }
    public void toGetOneTimePassword(String p2pId, String deviceAdmin, String devicePassWord, String sn) {
        AppLog.log("toGetOneTimePassword p2p:"+p2pId+" admin:"+deviceAdmin+" sn:"+sn+" type:"+devicePassWord);
        // Both outcomes always reach the view; the error is not checked with isInterceptError.
        mModel.toGetOneTimePassword(p2pId, deviceAdmin, devicePassWord, sn, new HttpCallBack<XMRspBase<TempPasswordBean>>() {
            @Override
            public void success(XMRspBase<TempPasswordBean> result) {
                mView.onGetOneTimePassword(result);
            }

            @Override
            public void error(String error) {
                mView.onGetOneTimePassword(XMRspBase.getErrorRspBase(error));
            }
        });
    }
}
