/*
 * Shows a week-strip calendar and the event list for the selected day, loading both the events and
 * the days that have events through EventListPresenter. Picking a day, pulling to refresh or
 * confirming the device dialog clears mItems and calls loadData. loadData asks for one day's
 * events, from the day's start to its end or, once items are loaded, to the last item's timestamp.
 * Separately, setTimeOnTextView asks which days have events in a window ending at
 * event_date_end_time. Each successful reply slides that end back to the window's start and marks
 * the returned days on the calendar. Both queries take their device and label filters from one
 * lazily created EventDeviceDialog.
 */
package com.quavorio.android.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavorio.android.R;
import com.quavorio.android._presenter.EventListPresenter;
import com.quavorio.android._view.EventListView;
import com.quavorio.android.adapter.EventListAdapter;
import com.quavorio.android.dialog.EventDeviceDialog;
import com.quavorio.android.entity.RspEventDatePayload;
import com.quavorio.android.utils.EventDecorator;
import com.quavorio.xm_live_iot.activity.VideoPlayerActivity;
import com.quavorio.xm_live_iot.bean.EventInfo;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.jalvivia.base_mvp.fragment.MVPFragment;
import com.jalvivia.linaction.utils.AppLog;
import com.jalvivia.linaction.utils.DateUtils;
import com.jalvivia.linaction.utils.ScreenUtil;
import com.jalvivia.linaction.widget.EventEmptyView;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.xm_bean.GetEventListParams;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;

@SuppressWarnings("ALL")
public class TabEventFragment extends MVPFragment<EventListPresenter>
        implements EventListView, View.OnClickListener, EventDeviceDialog.OnConfirmListener {


    private View mViewStatus;
    private LinearLayout mLayoutBak;

    private ImageView mIvFiltration;
    private View mLayoutBaffle;

    private EventListAdapter mAdapter;
    private MaterialCalendarView mCalendarView;
    private SwipeRecyclerView mRecyclerView;
    /**
     * Events shown for the selected day; loadData reads the last element as the end of the next
     * page, so the list must be cleared before a new day or filter is loaded.
     */
    private List<EventInfo.HistoryListDTO> mItems = new ArrayList<>();
    /**
     * Day whose events are listed; loadData and the marked-days query both read it.
     */
    private CalendarDay currentCalendarDay;
    private String time_zone, time_format;
    /**
     * Year-month-day text passed to DateUtils.getMillis; the initial value is used only if
     * currentCalendarDay is null when loadData runs.
     */
    private String date = "2023-05-01";

    /**
     * Bounds in milliseconds of the window used to ask which days have events; the end starts 48
     * hours after today's midnight and moves back to the start after each successful reply.
     */
    private long event_date_end_time, event_date_start_time;
    EventDecorator mEventDecorator;
    /**
     * Days known to have events; being a set, a day returned by several windows is stored once.
     */
    HashSet<CalendarDay> dateExistSet = new HashSet<>();
    /// 是否为单独页面
    private boolean isSoleActivity;
    /// 为单个页面时 携带的 过滤 sn
    private String firstFilterSn;


    @Override
    protected EventListPresenter getPresenter() {
        return new EventListPresenter(this);
    }


    @Override
    protected void initView(View view) {
        super.initView(view);

        mViewStatus = view.findViewById(R.id.view_status);
        mLayoutBak = view.findViewById(R.id.layout_bak);
        mIvFiltration = view.findViewById(R.id.iv_filtration);
        mCalendarView = view.findViewById(R.id.calendarView);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mLayoutBaffle = view.findViewById(R.id.layout_baffle);

        // Refresh and load-more handling for the list is set up by the presenter.
        mPresenter.initSmartRefreshLayout(mRecyclerView, (SmartRefreshLayout) view.findViewById(R.id.smart_refresh_layout));

        mIvFiltration.setOnClickListener(this::onClick);

        this.initCalendar();
        LocalDate date = LocalDate.now();
        // Sets the first marked-days window end before any query reads it.
        this.initEventEndTime(date);
        currentCalendarDay = CalendarDay.from(date);
        mCalendarView.setSelectedDate(currentCalendarDay);

        // The spacer is given the status bar's height so the content starts below it.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        layoutParams.height = ScreenUtil.getStatusHeight(getActivity());
        mViewStatus.setLayoutParams(layoutParams);
    }


    @Override
    public void initData() {
        super.initData();

        mCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // setTimeOnTextView updates currentCalendarDay first, and the list is cleared
                // before loadData, so the new day's first page runs from its midnight to the next
                // midnight.
                TabEventFragment.this.setTimeOnTextView(date, 2);
                mItems.clear();
                mPresenter.autoRefresh();
                TabEventFragment.this.loadData(2);
                AppLog.log(" onDateSelected:" + date.getYear() + "-" + date.getMonth() + "-" + date.getDay());
            }
        });

        // Initial load: queries marked days around today, then triggers a refresh through the
        // presenter.
        TabEventFragment.this.setTimeOnTextView(currentCalendarDay, 4);
        mPresenter.autoRefresh();
    }


    /// dataSource 标识调用来源，仅用于日志
    public void loadData(int dataSource) {
        AppLog.log("loadData:" + dataSource);
        if (currentCalendarDay != null) {
            date = currentCalendarDay.getYear() + "-" + mPresenter.getStringNum(currentCalendarDay.getMonth()) + "-" + mPresenter.getStringNum(currentCalendarDay.getDay());
        }
        long start_time = DateUtils.getMillis(date);
        long end_time = 0;
        // An empty list means the first page, which covers the whole day: start plus 86,400,000
        // ms. Otherwise the next page keeps the same start and ends at the last loaded event's
        // timestamp.
        if (mItems.isEmpty()) {
            end_time = start_time + 24 * 60 * 60 * 1000L;
        } else {
            end_time = mItems.get(mItems.size() - 1).getTimestamp();
        }
        AppLog.log("date:" + date + " " + start_time + " end:" + end_time);

        GetEventListParams mParams = new GetEventListParams();
        mParams.setEnd_time(end_time);
        mParams.setStart_time(start_time);
        // Device list and labels come from the filter dialog, which is created on first use.
        mParams.setDevices(getQuerySnList());

        GetEventListParams.FiltersParams filters = new GetEventListParams.FiltersParams();
        filters.setLabel(getLabels());
        mParams.setFilters(filters);

        mPresenter.toGetEventList(mParams);

        // Closes any open swipe menu on the list rows.
        mRecyclerView.smoothCloseMenu();
    }


    private void initCalendar() {
        if (mCalendarView == null)
            return;

        mCalendarView.setTopbarVisible(false);
        mCalendarView.setTileHeightDp(30);

        try {
            // The earliest selectable day is 180 days back (15,552,000,000 ms). Calendar.MONTH is
            // zero-based, so one is added for CalendarDay.
            long minimum = 180 * 24 * 60 * 60 * 1000L;
            Date curDate = new Date(System.currentTimeMillis() - minimum);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(curDate);
            AppLog.log(curDate.getTime() + "");

            this.setCalendarView(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH));
        } catch (Exception e) {
            e.printStackTrace();

            // If that fails, the range falls back to the fixed minimum written here.
            this.setCalendarView(2023, 1, 1);
        }
    }


    /// 1、month通过set字段获取正确月份，1为1月度，2为2月度等，android系统调用此方法需要比期望的月份大1
    private void setCalendarView(int year, int month, int day) {
        AppLog.log(String.format("setCalendarView(%d,%d,%d)", year, month, day));
        // Week mode with Sunday first; the maximum is today, so future days cannot be picked.
        mCalendarView.state().edit()
                .setShowWeekDays(true)
                .setFirstDayOfWeek(DayOfWeek.SUNDAY)
                .setMinimumDate(CalendarDay.from(year, month, day))
                .setMaximumDate(getCalendar())
                .setCalendarDisplayMode(CalendarMode.WEEKS)
                .commit();
    }

    /// 获取当前日期
    private CalendarDay getCalendar() {
        Date curDate = new Date(System.currentTimeMillis() + 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(curDate);//把当前时间赋给日历
        return CalendarDay.from(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH));
    }


    public List<String> getQuerySnList() {
        // The list query and the marked-days query both read the same dialog, so they share its
        // filters.
        return getEventDeviceDialog().getSelectSnList();
    }


    public List<Integer> getLabels() {
        return getEventDeviceDialog().getLabels();
    }

    private void setActivityConfig(String sn) {
        this.isSoleActivity = true;
        this.firstFilterSn = sn;
    }


    EventDeviceDialog mEventDeviceDialog;

    private EventDeviceDialog getEventDeviceDialog() {
        // Created once, and firstFilterSn is read only here, so it has to be set before the first
        // call to take effect.
        if (mEventDeviceDialog == null) {
            mEventDeviceDialog = new EventDeviceDialog(getActivity(), this, this.firstFilterSn);
        }
        return mEventDeviceDialog;
    }



    private void setTimeOnTextView(CalendarDay calendarDay, int dataSource) {
        if (calendarDay == null)
            return;
        // The time zone ID and the format text are looked up once and then cached.
        if (time_zone == null) {
            TimeZone timeZone = TimeZone.getDefault();
            if (timeZone != null)
                time_zone = timeZone.getID();
        }

        if (time_format == null)
            time_format = getString(R.string.text_event_time_format);

        currentCalendarDay = calendarDay;
        // The month is passed minus one, as in initEventEndTime, because CalendarDay months start
        // at 1.
        long now_time = DateUtils.getMillis(calendarDay.getYear(), calendarDay.getMonth() - 1, calendarDay.getDay());
        AppLog.log("now_time:" + now_time + " event_date_end_time:" + event_date_end_time);
        // Only a day before the current window end starts a query; a day at or after it falls in a
        // window already asked for.
        if (now_time < event_date_end_time) {
            long max_dt = 90 * 24 * 60 * 60 * 1000L;//最大时间 毫秒
            long min_dt = 30 * 24 * 60 * 60 * 1000L;//最小时间 毫秒
            // If the gap is 90 days or less, the window is a flat 90 days. For example, with end =
            // today + 48 h and a day picked 10 days ago, the gap is 12 days, so start = end - 90
            // days. A larger gap gives gap plus 30 days.
            long dt = event_date_end_time - now_time > max_dt ? event_date_end_time - now_time + min_dt : max_dt;
            event_date_start_time = event_date_end_time - dt;

            AppLog.log("start_time:" + event_date_start_time + " end_time:" + event_date_end_time + " dt:" + dt);
            // Uses the same device and label filters as the event list.
            mPresenter.toGetEventHistoryDate(getQuerySnList(), event_date_start_time, event_date_end_time, time_zone, getLabels());
        }
    }

    private void initEventEndTime(LocalDate date) {
        if (date == null)
            return;
        // Midnight of the given day plus 172,800,000 ms.
        event_date_end_time = DateUtils.getMillis(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth()) + 48 * 60 * 60 * 1000L;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_event_list;
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new EventListAdapter(getActivity());
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                    // Taps are ignored while rows are in edit mode, when
                    // DateUtils.isInterceptor(1000) reports a repeat tap, and for items without
                    // video.
                    if (mAdapter.isEdit())
                        return;

                    if (DateUtils.isInterceptor(1000))
                        return;

                    try {
                        EventInfo.HistoryListDTO dataBean = (EventInfo.HistoryListDTO) mAdapter.getData().get(position);
                        if (!dataBean.isVideo()) {
                            return;
                        }

                        // Only motion and cloud events open the player. The whole item is passed
                        // under the key "position", with its payload comparator cleared first.
                        if (dataBean.isMotionEvent() || dataBean.isCloudEvent()) {
                            dataBean.getPayload().setComparator(null);
                            Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                            intent.putExtra("position", dataBean);
                            startActivity(intent);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return mAdapter;
    }

    @Override
    public void onGetEventList(XMRspBase<EventInfo> dataBean) {
        // A successful reply appends the page to mItems and shows the whole list.
        // setRefreshLoadComplete gets true only when the page holds at least getCount items; with
        // a count of 20, a page of 20 gives true and a page of 12 gives false.
        if (dataBean.isResult()) {
            EventInfo dataInfo = dataBean.getPayload(EventInfo.class);
            if (dataInfo != null && dataInfo.getHistory_list() != null) {
                mItems.addAll(dataInfo.getHistory_list());
                mAdapter.replaceData(mItems);
                mPresenter.setRefreshLoadComplete(dataInfo.getHistory_list().size() >= mPresenter.getCount() ? true : false);
            } else {
                mPresenter.setRefreshLoadComplete(false);
                mAdapter.replaceData(mItems);
            }

            mAdapter.setEmptyView(getEmptyViewEvent());
        } else {
            // On failure the items already loaded stay shown and loading finishes with false.
            mAdapter.replaceData(mItems);
            mPresenter.setRefreshLoadComplete(false);
            mAdapter.setEmptyView(getEmptyViewEvent());
        }
    }

    @Override
    public boolean isEnableLoadMore() {
        return false;
    }

    @Override
    public void onDeleteEventHistory(XMRspBase dataBean) {

    }

    @Override
    public void onGetEventHistoryDate(XMRspBase<RspEventDatePayload> dataBean) {
        if (dataBean.isResult()) {
            // Moves the window end to its start so the next query covers the earlier span; this
            // happens on any successful reply, even one without a list.
            event_date_end_time = event_date_start_time;
            RspEventDatePayload dataInfo = dataBean.getPayload(RspEventDatePayload.class);
            if (dataInfo != null && dataInfo.getList() != null) {
                for (RspEventDatePayload.ListDTO listBean : dataInfo.getList()) {
                    try {
                        // Dates arrive as yyyyMMdd text, and an entry that fails to parse is
                        // skipped.
                        Calendar calendar = DateUtils.stringToCalendar(listBean.getDate(), "yyyyMMdd");
                        dateExistSet.add(CalendarDay.from(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The decorator is rebuilt from the whole set and replaces every earlier
                // decorator.
                mEventDecorator = new EventDecorator(getResources().getColor(R.color.color_theme), dateExistSet);
                mCalendarView.removeDecorators();
                mCalendarView.addDecorator(mEventDecorator);
            }
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Reloads the first page of the current day, then asks again for marked days if that day
        // lies before the window end.
        mItems.clear();
        loadData(3);
        setTimeOnTextView(currentCalendarDay, 5);
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // With an empty list there is nothing to page from, so loading ends without a request;
        // otherwise the next page ends at the last item's timestamp.
        if (mItems.isEmpty()) {
            mPresenter.setRefreshLoadComplete(false);
            return;
        }
        loadData(4);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_filtration) {
            // The dialog was created with this fragment as its listener, so a confirmed choice
            // comes back through onConfirm.
            getEventDeviceDialog().show();
        }
    }

    /// 无事件时的缺省视图
    private View mViewEmpty;

    private View getEmptyViewEvent() {
        // One empty view is created and then reused for every reply.
        if (mViewEmpty == null) {
            mViewEmpty = new EventEmptyView(getActivity());
        }
        return mViewEmpty;
    }


    @Override
    public void onUpdateAvatar() {
    }

    @Override
    public void onDeviceListUpdate() {

    }

    @Override
    public void refreshData() {

    }

    @Override
    public void onConfirm() {
        // A new filter restarts the list from the first page of the current day.
        mItems.clear();
        mPresenter.autoRefresh();
        loadData(5);

        // Days marked under the old filters are dropped and the calendar is queried again from
        // the first window, which earlier replies have slid into the past.
        dateExistSet.clear();
        initEventEndTime(LocalDate.now());
        setTimeOnTextView(currentCalendarDay, 7);
    }
}
