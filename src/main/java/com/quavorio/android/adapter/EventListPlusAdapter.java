/*
 * Groups events by date: each outer row shows a date heading and holds a nested one-column list of
 * that date's events. The nested adapter is made once per row view and kept on its RecyclerView.
 * Recycled rows only get new data through replaceData. Tapping a video event clears its payload
 * comparator and passes it to the OnPlaybackCallback, and taps on other events are ignored. The
 * nested adapter uses the outer adapter's time pattern and showTimeType.
 */
package com.quavorio.android.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavorio.android.R;
import com.quavorio.android.entity.EventDate;
import com.quavorio.xm_live_iot.bean.EventInfo;
import com.jalvivia.linaction.mode_share.XmDeviceManager;
import com.jalvivia.linaction.utils.CameraUtils;
import com.jalvivia.linaction.utils.DateUtils;
import com.jalvivia.linaction.utils.GlideUrlUtils;
import com.jalvivia.linaction.utils.GlideUtils;
import com.jalvivia.xmapi.bean.DeviceDigest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class EventListPlusAdapter extends BaseQuickAdapter<EventDate, BaseViewHolder> {

    public EventListPlusAdapter() {
        super(R.layout.item_event_list_plus);
    }

    /**
     * Picked once on the first bind and then cached for the adapter's lifetime, so a later change
     * to the 24-hour setting is not seen.
     */
    private String timeFormat;
    @Override
    protected void convert(BaseViewHolder helper, EventDate item) {
        if (timeFormat==null){
            if (!DateUtils.is24Hours(mContext)){
                timeFormat = "hh:mm:ss a";
            }else {
                timeFormat = "HH:mm:ss";
            }
        }
        // The friendly date is added after a " | " separator only when it is not empty.
        helper.setText(R.id.tv_date, item.getDate()+(TextUtils.isEmpty(item.getNice_date())?"":(" | "+item.getNice_date())));
        RecyclerView recycler_view_day= helper.getView(R.id.recycler_view_day);

        MyBaseQuickAdapter eventListAdapter;
        // A recycled row already carries its nested adapter, so the layout manager, click handler
        // and background are set up only the first time.
        if (recycler_view_day.getAdapter()!=null){
            eventListAdapter = (MyBaseQuickAdapter) recycler_view_day.getAdapter();
        }else {
            eventListAdapter = new MyBaseQuickAdapter();
            recycler_view_day.setLayoutManager(new GridLayoutManager(mContext,1));
            recycler_view_day.setAdapter(eventListAdapter);
            eventListAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // When DateUtils.isInterceptor(1000) reports true, the tap is dropped before
                    // the item is even read.
                    if (DateUtils.isInterceptor(1000)){
                        return;
                    }
                    try {
                        MyBaseQuickAdapter adapter1 = (MyBaseQuickAdapter) adapter;
                        EventInfo.HistoryListDTO item = adapter1.getData().get(position);
                        if (!item.isVideo()){
                            return;
                        }
                        // The comparator is cleared before the item leaves the list.
                        item.getPayload().setComparator(null);
                        if (mOnPlaybackCallback!=null){
                            mOnPlaybackCallback.toPlaybackActivity(item);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // The background is decided only here, from the type of the first date bound to this
            // row view.
            if (item.getType() == 0) {
                recycler_view_day.setBackgroundResource(R.drawable.bg_event_item_1);
            }else {
                recycler_view_day.setBackground(null);
            }
        }



        // Runs on every bind, so the nested list always shows the current date's events even when
        // its adapter was reused.
        eventListAdapter.replaceData(item.getList());
    }

    /**
     * Splits each event by isVideo: video events use the thumbnail layout and all others use the
     * info layout. In both cases one layout is hidden and the other shown.
     */
    private class MyBaseQuickAdapter extends BaseQuickAdapter<EventInfo.HistoryListDTO, BaseViewHolder>{
        public MyBaseQuickAdapter() {
            super(R.layout.item_event_list);
        }

        SimpleDateFormat mSimpleDateFormat;
        @Override
        protected void convert(BaseViewHolder helper, EventInfo.HistoryListDTO item) {
            if (item.isVideo()){
                showMotionEvent(helper, item);
            }else {
                showInfoEvent(helper, item);
            }
        }

        private void showMotionEvent(BaseViewHolder helper, EventInfo.HistoryListDTO item) {
            helper.getView(R.id.layout_info).setVisibility(View.GONE);
            helper.getView(R.id.layout_club).setVisibility(View.VISIBLE);
            EventInfo.HistoryListDTO.PayloadDTO payload = item.getPayload();

            // The layouts are already switched at this point, so a null payload leaves the
            // thumbnail views showing the previous item's content.
            if (payload==null){
                return;
            }

            ImageView iv_picture=helper.getView(R.id.iv_picture);

            if (TextUtils.isEmpty(item.getPayload().getThumb_path())){
                GlideUtils.loadRoundCircleImage("",iv_picture,0,R.drawable.ic_picture_default);
            }else{
                GlideUtils.loadRoundCircleImage(new GlideUrlUtils(payload.getThumb_path()),iv_picture,0,R.drawable.ic_picture_default);
            }

            TextView tv_title_club= helper.getView(R.id.tv_title_club);
            TextView tv_time_club= helper.getView(R.id.tv_time_club);


            List<Integer> label = payload.getLabel();
            tv_title_club.setText(CameraUtils.getEventModeStr(label==null||label.size()==0?0:label.get(0)));
            tv_time_club.setText(getTime(payload.getStart_time() == 0 ? item.getTimestamp() : payload.getStart_time()));

            DeviceDigest deviceDigest = XmDeviceManager.get().getDeviceDigest(item.getSn());
            if (deviceDigest!=null){
                helper.setText(R.id.tv_device_name,deviceDigest.getDevice_name());
            } else {
                helper.setText(R.id.tv_device_name, "");
            }
            if (mSimpleDateFormat==null){
                mSimpleDateFormat = new SimpleDateFormat("mm:ss");
                // 格式化的是时长，不能受本地时区偏移影响
                mSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            // Formats the span as minutes and seconds, dropping leftover milliseconds and anything
            // over an hour. For example, 125600 ms gives "02:05", and 3,725,000 ms also gives
            // "02:05".
            helper.setText(R.id.tv_event_time,mSimpleDateFormat.format(payload.getEnd_time()-payload.getStart_time()));
        }

        private void showInfoEvent(BaseViewHolder helper, EventInfo.HistoryListDTO item) {
            helper.getView(R.id.layout_info).setVisibility(View.VISIBLE);

            TextView tv_title_info= helper.getView(R.id.tv_title_info);
            TextView tv_device_name_info= helper.getView(R.id.tv_device_name_info);
            TextView tv_time_info= helper.getView(R.id.tv_time_info);
            TextView tv_error_info= helper.getView(R.id.tv_error_info);


            helper.getView(R.id.layout_club).setVisibility(View.GONE);

            // The body text appears only for error events; otherwise the error line is hidden so a
            // recycled row does not show an old message.
            if (item.isErrorEvent()){
                tv_error_info.setText(item.getExpands().getBody());
                tv_error_info.setVisibility(View.VISIBLE);
            }else {
                tv_error_info.setVisibility(View.GONE);
            }



            // With no payload the time view is left unchanged and keeps its recycled text.
            if (item.getPayload()!=null) {
                tv_time_info.setText(getTime(item.getPayload().getStart_time() == 0 ? item.getTimestamp() : item.getPayload().getStart_time()));
            }

            tv_title_info.setText(item.getExpands().getTitle());

            DeviceDigest deviceDigest = XmDeviceManager.get().getDeviceDigest(item.getSn());
            if (deviceDigest!=null){
                tv_device_name_info.setText(deviceDigest.getDevice_name());
            } else {
                tv_device_name_info.setText("");
            }
        }

        /**
         * Uses the same layout as the plain list: with showTimeType 1 an unpadded month is joined
         * to "dd,yyyy", then a line break and the clock time. The clock pattern includes seconds
         * and comes from the outer adapter.
         */
        private String getTime(long timestamp){
            String time;
            if (showTimeType ==1){
                try {
                    Date date = new Date(timestamp);
                    Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
                    ca.setTime(date); //设置时间为给定的时间
                    String month = ""+(ca.get(Calendar.MONTH) + 1);//月份
                    SimpleDateFormat format = new SimpleDateFormat("dd,yyyy");
                    String dd = format.format(date);
                    time = month+dd+"\n"+DateUtils.LongToString(timestamp,timeFormat);
                }catch (Exception e){
                    e.printStackTrace();
                    time = DateUtils.LongToString(timestamp,timeFormat);
                }
            }else {
                time = DateUtils.LongToString(timestamp,timeFormat);
            }
            return time;
        }
    }

    /**
     * No setter exists, so it stays 0 and the nested getTime always takes the clock-only branch.
     */
    private int showTimeType;

    private OnPlaybackCallback mOnPlaybackCallback;

    public void setOnPlaybackCallback(OnPlaybackCallback onPlaybackCallback) {
        mOnPlaybackCallback = onPlaybackCallback;
    }

    public interface OnPlaybackCallback{
        void toPlaybackActivity(EventInfo.HistoryListDTO dto);
    }
}
