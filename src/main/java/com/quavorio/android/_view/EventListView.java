/*
 * Callback contract for an event-list screen on top of refresh/load paging: event and event-date
 * responses arrive wrapped in XMRspBase, alongside deletion results and argument-free refresh
 * signals.
 */
package com.quavorio.android._view;

import com.quavorio.android.entity.RspEventDatePayload;
import com.quavorio.xm_live_iot.bean.EventInfo;
import com.jalvivia.base_mvp.view.BaseRefreshLoadView;
import com.jalvivia.xmapi.entity.XMRspBase;

public interface EventListView extends BaseRefreshLoadView {
    void onGetEventList(XMRspBase<EventInfo> rspEventList);

    void onDeleteEventHistory(XMRspBase base);

    void refreshData();

    void onGetEventHistoryDate(XMRspBase<RspEventDatePayload> xmRspBase);

    void onDeviceListUpdate();

    void onUpdateAvatar();
}
