/*
 * Shows event history records for the cameras listed by XmDeviceManager, grouped into one
 * EventDate row per day, inside a pull-to-refresh list run by EventListPresenter. The first
 * onResume, and any OK result from the video player, trigger autoRefresh. onRefresh clears the
 * stored collections and calls loadData, which builds a GetEventListParams and asks the presenter
 * to fetch. onGetEventList takes the reply, groups it through dateClassify and replaces the
 * adapter data. mItems, mListMap and mEventList belong together, because dateClassify appends to
 * all three.
 */
package com.quavorio.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quavorio.android.R;
import com.quavorio.android._presenter.EventListPresenter;
import com.quavorio.android._view.EventListView;
import com.quavorio.android.adapter.EventListPlusAdapter;
import com.quavorio.android.entity.EventDate;
import com.quavorio.android.entity.RspEventDatePayload;
import com.quavorio.xm_live_iot.activity.VideoPlayerActivity;
import com.quavorio.xm_live_iot.bean.EventInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.jalvivia.base_mvp.fragment.MVPFragment;
import com.jalvivia.linaction.mode_share.XmDeviceManager;
import com.jalvivia.linaction.utils.AppLog;
import com.jalvivia.linaction.utils.DateUtils;
import com.jalvivia.linaction.widget.EventEmptyView;
import com.jalvivia.xmapi.bean.DeviceDigest;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.xm_bean.GetEventListParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventFragment extends MVPFragment<EventListPresenter> implements EventListView {
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Stays true until the first onResume, so the automatic refresh runs once per fragment
     * instance.
     */
    boolean isFirst = true;
    private EventListPlusAdapter mPlusAdapter;
    /**
     * The event types sent as the request filter; they come from the constructor or from the
     * restored arguments.
     */
    private List<String> events = new ArrayList<>();
    /**
     * Copied into every EventDate that dateClassify creates.
     */
    private int type;
    /**
     * One EventDate per distinct day, in the order each day first appears; this is the list the
     * adapter shows.
     */
    private List<EventDate> mItems = new ArrayList<>();
    /**
     * A flat list of every record received since the last refresh; its last element sets the end
     * time of the next request.
     */
    private List<EventInfo.HistoryListDTO> mEventList = new ArrayList<>();
    private View mViewEmpty;
    /**
     * Maps a day string to the same EventDate object held in mItems, so records from a day already
     * seen join that group instead of starting a new one.
     */
    private Map<String, EventDate> mListMap = new HashMap<>();
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    long time_day = 24 * 60 * 60 * 1000L;

    /**
     * For the system, which recreates the fragment with the arguments the other constructor set.
     */
    public EventFragment() {
    }

    /**
     * The values are also put into the arguments Bundle so that initExtras can restore them when
     * the system recreates the fragment; a null varargs array leaves the list empty.
     */
    public EventFragment(int type, String... events) {
        this.type = type;
        if (events != null) {
            for (String event : events) {
                this.events.add(event);
            }
        }
        Bundle arguments = new Bundle();
        arguments.putInt("type", type);
        arguments.putStringArrayList("events", new ArrayList<>(this.events));
        setArguments(arguments);
    }

    @Override
    protected void initExtras(Bundle bundle) {
        // Overwrites both fields with the values saved in the arguments.
        type = bundle.getInt("type");
        events = bundle.getStringArrayList("events");
    }

    @Override
    public void initData() {
        super.initData();
        // 数据在首次 onResume 时通过下拉刷新请求
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mSmartRefreshLayout = view.findViewById(R.id.smart_refresh_layout);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mPresenter.initSmartRefreshLayout(mRecyclerView, mSmartRefreshLayout);
    }

    @Override
    protected EventListPresenter getPresenter() {
        return new EventListPresenter(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.layout_refresh;
    }


    @Override
    public void refreshData() {

    }

    @Override
    public boolean isEnableLoadMore() {
        return false;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume refreshes; later resumes keep the list that is already shown.
        if (isFirst) {
            mPresenter.autoRefresh();
        }
        isFirst = false;
    }

    @Override
    public void onGetEventList(XMRspBase<EventInfo> rspBase) {
        // On a failed result the adapter still gets mItems, which is empty after a refresh, and
        // the refresh ends with no more data.
        if (rspBase.isResult()) {
            EventInfo eventInfo = rspBase.getPayload(EventInfo.class);
            if (eventInfo != null && eventInfo.getHistory_list() != null) {

                dateClassify(eventInfo.getHistory_list());

                mPlusAdapter.replaceData(mItems);

                // 返回条数不少于请求条数时还有更多数据
                boolean isLoadOk = eventInfo.getHistory_list().size() < mPresenter.getCount() ? false : true;

                // For example, if getCount() were 20, a page of 20 records gives true and a page
                // of 7 gives false.
                mPresenter.setRefreshLoadComplete(isLoadOk);
                AppLog.log("mEventList.size:" + mEventList.size());
            } else {
                mPresenter.setRefreshLoadComplete(false);
                mPlusAdapter.replaceData(mItems);
            }


            // The same empty view instance from getEmptyViewEvent is attached after every reply.
            mPlusAdapter.setEmptyView(getEmptyViewEvent());
        } else {
            mPlusAdapter.replaceData(mItems);
            mPresenter.setRefreshLoadComplete(false);
            mPlusAdapter.setEmptyView(getEmptyViewEvent());
        }

    }

    /**
     * 按日期将事件分组
     */
    private void dateClassify(List<EventInfo.HistoryListDTO> list) {
        // Each record is keyed by its day string and also tagged with it through setMyTag. For
        // example, two records from one day and one from the next give two EventDate entries, the
        // first holding two records. Because the map persists until onRefresh, a later page that
        // starts on a day already shown extends that existing group.
        if (list != null) {
            mEventList.addAll(list);
            for (EventInfo.HistoryListDTO item : list) {
                String timeFormat = DateUtils.formatTimeString(item.getTimestamp(), "yyyy年MM月dd日");
                item.setMyTag(timeFormat);
                if (mListMap.containsKey(timeFormat)) {
                    mListMap.get(timeFormat).getList().add(item);
                } else {
                    EventDate date = new EventDate();
                    List<EventInfo.HistoryListDTO> listDTOS = new ArrayList<>();
                    listDTOS.add(item);
                    date.setDate(timeFormat);
                    date.setNice_date(mPresenter.getNiceDay(item.getTimestamp()));
                    date.setList(listDTOS);
                    date.setType(type);
                    mListMap.put(timeFormat, date);
                    mItems.add(date);
                }

            }
        }
    }


    private void loadData(int type) {
        // The end time is the timestamp of the last record received so far, or now plus one day
        // when nothing has been received yet; the start time is fixed.
        EventInfo.HistoryListDTO historyListDTO = mEventList.isEmpty() ? null : mEventList.get(mEventList.size() - 1);
        GetEventListParams params = new GetEventListParams();
        params.setStart_time(DateUtils.getMillis("2024-01-01"));
        params.setEnd_time(historyListDTO == null ? System.currentTimeMillis() + time_day : historyListDTO.getTimestamp());
        // Limits the query to the serial numbers of the known cameras.
        params.setDevices(getQuerySnList());
        GetEventListParams.FiltersParams filtersParams = new GetEventListParams.FiltersParams();
        filtersParams.setEvent(events);
        filtersParams.setFormat("platform");
        params.setFilters(filtersParams);
        mPresenter.toGetEventList(params);
    }

    private List<String> getQuerySnList() {
        // Returns one serial per camera digest, in list order, or an empty list when the digest
        // list is null or empty.
        List<String> sn_list = new ArrayList<>();
        List<DeviceDigest> digestList = XmDeviceManager.get().getCameraDigestList();
        if (digestList != null && !digestList.isEmpty()) {
            for (int i = 0; i < digestList.size(); i++) {
                sn_list.add(digestList.get(i).getDevice_sn());
            }
        }
        return sn_list;
    }


    @Override
    public void onDeleteEventHistory(XMRspBase rspBase) {

    }

    @Override
    public void onDeviceListUpdate() {

    }

    @Override
    public void onGetEventHistoryDate(XMRspBase<RspEventDatePayload> rspBase) {

    }

    @Override
    public void onUpdateAvatar() {

    }

    @Override
    public void onRefresh() {
        // All three collections are cleared before loading, so dateClassify does not add new
        // records to stale day groups.
        mItems.clear();
        mEventList.clear();
        mListMap.clear();
        loadData(1);
    }


    @Override
    public void onLoadMore() {
        loadData(2);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // The adapter is created once and reused, while the playback callback is set again on
        // every call.
        if (mPlusAdapter == null) {
            mPlusAdapter = new EventListPlusAdapter();
        }
        mPlusAdapter.setOnPlaybackCallback(new EventListPlusAdapter.OnPlaybackCallback() {
            @Override
            public void toPlaybackActivity(EventInfo.HistoryListDTO listDTO) {
                // Tapping a record opens VideoPlayerActivity with that record in the "position"
                // extra, using request code 0.
                Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                intent.putExtra("position", listDTO);

                startActivityForResult(intent, 0);
            }
        });
        return mPlusAdapter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from the player triggers a full refresh; the request code is not checked.
        if (resultCode == Activity.RESULT_OK) {
            mPresenter.autoRefresh();
        }
    }

    private View getEmptyViewEvent() {
        // Built lazily and then reused, so the adapter always receives the same empty view.
        if (mViewEmpty == null) {
            mViewEmpty = new EventEmptyView(getActivity());
        }
        return mViewEmpty;
    }


}
