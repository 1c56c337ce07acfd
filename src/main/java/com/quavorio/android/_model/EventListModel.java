/*
 * Holds the event-history requests for a refreshable list. Each request is built by XMHttp and
 * registered with addCall under a fixed name, with results delivered only through the given
 * callbacks. toGetEventList is the only method that returns addCall's boolean to its caller; the
 * other methods discard it.
 */
package com.quavorio.android._model;

import com.quavorio.android.entity.RspEventDatePayload;
import com.quavorio.xm_live_iot.bean.EventInfo;
import com.jalvivia.base_mvp.model.BaseRefreshLoadModel;
import com.jalvivia.xmapi.XMHttp;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.entity.XMRspEventInfo;
import com.jalvivia.xmapi.http.HttpCallBack;
import com.jalvivia.xmapi.xm_bean.GetEventListParams;

import java.util.List;

public class EventListModel extends BaseRefreshLoadModel {
    /**
     * The caller gets addCall's result directly and can check whether the call was registered.
     */
    public boolean toGetEventList(GetEventListParams getEventListParams, HttpCallBack<XMRspBase<EventInfo>> httpCallBack) {
        return addCall("toGetEventList", XMHttp.toGetEventList(getEventListParams, httpCallBack));
    }

    public void cancelEventHistoryCall(){
        cancelCall("toGetEventHistory");
    }
    public void toDeleteEventHistory(List<String> event_id, HttpCallBack<XMRspBase> httpCallBack) {
        addCall("toDeleteEventHistory", XMHttp.toDeleteEventList(event_id, httpCallBack));
    }

    /**
     * sn is a list, so one request covers several devices for the range start_time to end_time in
     * the given timezone.
     */
    public void toExistEventDateList(List<String> sn, long start_time, long end_time, String timezone, HttpCallBack<XMRspBase<RspEventDatePayload>> httpCallBack) {
        addCall("toExistEventDateList", XMHttp.toExistEventDateList(sn, start_time, end_time, timezone, httpCallBack));
    }

    public void toGetEventFavoriteConfirm(String xmEventId, int type, HttpCallBack<XMRspBase<XMRspEventInfo>> httpCallBack) {
    }

    public void toGetEventFavoriteList(List<String> sn, String country, long startAt, long endAt, long pageIndex, List<Integer> categoryCodes, int category, HttpCallBack<XMRspBase<XMRspEventInfo>> httpCallBack) {
    }


}
