/*
 * Loads event lists and the dates that have events for a set of device serial numbers, and deletes
 * selected history entries through EventListModel, passing each outcome to EventListView.
 * toGetEventList stores the boolean the model returns and clears it in end(); while it is set,
 * errors may be intercepted instead of reaching the view. Also gives display helpers: zero-padded
 * numbers, a relative day label, and the page size of 20.
 */
package com.quavorio.android._presenter;

import com.quavorio.android.R;
import com.quavorio.android._model.EventListModel;
import com.quavorio.android._view.EventListView;
import com.quavorio.android.entity.RspEventDatePayload;
import com.quavorio.xm_live_iot.bean.EventInfo;
import com.xm.xm_log_lib.LogFileManager;
import com.jalvivia.base_mvp.presener.BaseRefreshLoadPresenter;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.http.HttpCallBack;
import com.jalvivia.xmapi.xm_bean.GetEventListParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EventListPresenter extends BaseRefreshLoadPresenter<EventListView, EventListModel> {

    /**
     * When true, toGetEventList adds one fixed serial to any non-null device list before the
     * request.
     */
    private boolean isTest = false;

    public EventListPresenter(EventListView view) {
        super(view, new EventListModel());
    }

    public void toDeleteEventHistory(List<String> mSelectHistoryId) {
        mModel.toDeleteEventHistory(mSelectHistoryId, new HttpCallBack<XMRspBase>() {
            @Override
            public void success(XMRspBase result) {
                mView.onDeleteEventHistory(result);
            }

            @Override
            public void error(String error) {
                if (isInterceptError(error)) return;
                mView.onDeleteEventHistory(XMRspBase.getErrorRspBase(error));
            }
        });
    }

    /**
     * eventType is passed on to the model; typeList is not used here.
     */
    public void toGetEventHistoryDate(List<String> snList, long begin, long end, String eventType, List<Integer> typeList) {
        mModel.toExistEventDateList(snList, begin, end, eventType, new HttpCallBack<XMRspBase<RspEventDatePayload>>() {
            @Override
            public void success(XMRspBase<RspEventDatePayload> result) {
                mView.onGetEventHistoryDate(result);
            }

            @Override
            public void error(String error) {
                if (isInterceptError(error)) return;
                mView.onGetEventHistoryDate(XMRspBase.getErrorRspBase(error));
            }
        });
    }

    /**
     * Set from the model's return value when a request starts and reset to false in end(); it
     * decides whether error() may drop an error through isInterceptError.
     */
    boolean isCancelEventHistory;

    public void toGetEventList(GetEventListParams params) {
        if (isTest && params.getDevices() != null) {
            params.getDevices().add("XMIA310022C00054");
        }
        // With no serial numbers no request is made; the view gets an error response with an empty
        // message.
        if (params.getDevices() == null || params.getDevices().isEmpty()) {
            LogFileManager.get().putHttpLog("查询事件列表 SN为空");
            mView.onGetEventList(XMRspBase.getErrorRspBase(""));
            return;
        }
        // Page size is fixed at 20, the same value that getCount reports.
        params.setSize(20);
        isCancelEventHistory = mModel.toGetEventList(params, new HttpCallBack<XMRspBase<EventInfo>>() {
            @Override
            public void success(XMRspBase<EventInfo> result) {
                mView.onGetEventList(result);
            }

            @Override
            public void error(String error) {
                // Once isCancelEventHistory is false, every error reaches the view.
                if (isCancelEventHistory && isInterceptError(error)) return;
                mView.onGetEventList(XMRspBase.getErrorRspBase(error));
            }

            @Override
            public void end() {
                // end() cancels the model's stored call and clears the flag, so the next request
                // starts from a fresh state.
                mModel.cancelEventHistoryCall();
                isCancelEventHistory = false;
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onStringEvent(String s) {
        super.onStringEvent(s);
        switch (s) {
            case "bus_refresh_device_list":
                mView.onDeviceListUpdate();
                break;
            case "bus_update_avatar":
                mView.onUpdateAvatar();
                break;
        }
    }

    public String getStringNum(int i) {
        // Pads single digits to two characters, for example 7 gives "07" and 12 gives "12".
        return i > 9 ? "" + i : "0" + i;
    }

    public String getNiceDay(long timeStamp) {
        try {
            // Formatting and then parsing with the date-only pattern cuts both times to midnight
            // in the default time zone. The gap is divided by 86400000 ms and rounded, so a 23- or
            // 25-hour day still counts as one day. Example: an event yesterday at 23:00 seen today
            // at 01:00 gives 86400000 / 86400000 = 1, which shows "yesterday".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date today = sdf.parse(sdf.format(new Date(timeStamp)));
            Date now = sdf.parse(sdf.format(new Date()));
            long dnum = Math.round((now.getTime() - today.getTime()) / 86400000.0);
            // Zero, and also a negative count for a timestamp in the future, both show "today".
            if (dnum < 1) {
                return mView.getActivity().getString(R.string.text_today);
            } else if (dnum == 1) {
                return mView.getActivity().getString(R.string.text_yesterday);
            } else {
                return String.format(mView.getActivity().getString(R.string.text_N_days_ago), dnum);
            }
        } catch (Exception e) {
            // If parsing or getting the string fails, the method returns an empty string.
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected boolean isUseBusEvent() {
        return true;
    }

    /**
     * Kept equal to the size set in toGetEventList.
     */
    private final int load_size = 20;

    public int getCount() {
        return load_size;
    }
}
