/*
 * Renders a list of camera events, choosing a layout per event kind: motion and cloud events show
 * a thumbnail, label icons, start time and video length, while info events show an icon, type text
 * and time. replaceData picks the clock pattern that getTime later uses, so new data should arrive
 * through it. Edit mode (setEdit) adds a selection box whose enabled state depends on the device's
 * share level. Each toggle of the box informs the OnItemSelectListener and rebinds that row on the
 * spot.
 */
package com.quavorio.android.adapter;

import android.content.Context;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavorio.android.APP;
import com.quavorio.android.R;
import com.quavorio.xm_live_iot.bean.EventInfo;
import com.jalvivia.linaction.mode_share.XmDeviceManager;
import com.jalvivia.linaction.utils.CameraUtils;
import com.jalvivia.linaction.utils.DateUtils;
import com.jalvivia.linaction.utils.GlideUrlUtils;
import com.jalvivia.linaction.utils.GlideUtils;
import com.jalvivia.linaction.utils.ScreenUtil;
import com.jalvivia.xmapi.bean.DeviceDigest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Each row's event is looked up against XmDeviceManager by serial number to find the device name
 * and share level. A null lookup result is tolerated.
 */
public class EventListAdapter extends BaseQuickAdapter<EventInfo.HistoryListDTO, BaseViewHolder> {
    OnItemSelectListener mSelectListener;
    /**
     * Read on every bind, so after calling setEdit the caller has to refresh the list for the
     * change to show.
     */
    boolean isEdit = false;


    public EventListAdapter(Context mContext) {
        super(R.layout.item_event_list2);
        // Assigned here so replaceData can read the 24-hour setting before any row has been
        // created.
        this.mContext = mContext;
    }

    /**
     * Stays null until replaceData runs, and it is chosen again on each call, so a change to the
     * system clock setting shows up on the next data replacement.
     */
    private String timeFormat;
    @Override
    public void replaceData(Collection<? extends EventInfo.HistoryListDTO> newData) {
        if (!DateUtils.is24Hours(mContext)){
            timeFormat = "hh:mm a";
        }else {
            timeFormat = "HH:mm";
        }
        super.replaceData(newData);
    }

    /**
     * When 1, getTime puts a month/day/year line above the clock time; any other value gives the
     * clock time only.
     */
    private int showTimeType;
    public void setShowTimeType(int showTimeType){
        this.showTimeType = showTimeType;
    }

    private Matrix matrix = new Matrix();

    /**
     * Returns o2-o1, so larger integers sort first; it is handed to each motion or cloud payload
     * while that payload is bound.
     */
    private Comparator mComparator = new Comparator<Integer>() {//降序比较器
        @Override
        public int compare(Integer o1, Integer o2) {
            return o2-o1;
        }
    };

    int height = ScreenUtil.dp2px(107);
    int width = ScreenUtil.getScreenWidth(APP.getAPP());
    int width_edit = ScreenUtil.getScreenWidth(APP.getAPP()) + ScreenUtil.dp2px(60);

    int padding = ScreenUtil.dp2px(20);

    @Override
    protected void convert(BaseViewHolder helper, EventInfo.HistoryListDTO item) {
        try {
            View layout_info_event= helper.getView(R.id.layout_info_event);
            View layout_motion_event= helper.getView(R.id.layout_motion_event);

            if (item.isMotionEvent()){
                layout_info_event.setVisibility(View.GONE);
                layout_motion_event.setVisibility(View.VISIBLE);
                showMotionEvent(helper, item);
            }else if (item.isInfoEvent()){
                layout_info_event.setVisibility(View.VISIBLE);
                layout_motion_event.setVisibility(View.GONE);
                showInfoEvent(helper, item);
            }else if (item.isCloudEvent()){
                layout_info_event.setVisibility(View.GONE);
                layout_motion_event.setVisibility(View.VISIBLE);
                showMotionEvent(helper, item);
            }
        }catch (Exception e){
            e.printStackTrace();
        }



    }

    private void showInfoEvent(BaseViewHolder helper, EventInfo.HistoryListDTO item) {
        // Looked up before any view is touched; a missing device only blanks the name and does not
        // stop the row from rendering.
        DeviceDigest deviceDigest = XmDeviceManager.get().getDeviceDigest(item.getSn());
        ImageView iv_info_event= helper.getView(R.id.iv_info_event);
        TextView tv_info_dev_name= helper.getView(R.id.tv_info_dev_name);
        TextView tv_info_time= helper.getView(R.id.tv_info_time);
        TextView tv_info_type= helper.getView(R.id.tv_info_type);

        List<Integer> label = item.getPayload().getLabel();
        // Only the first label decides the icon and type text, and a null or empty label list is
        // treated as label 0.
        iv_info_event.setImageResource(CameraUtils.getEventIcon(label==null||label.size()==0?0:label.get(0)));
        tv_info_type.setText(CameraUtils.getEventModeStr(label==null||label.size()==0?0:label.get(0)));
        tv_info_time.setText(getTime(item.getTimestamp()));
        if (deviceDigest!=null){
            tv_info_dev_name.setText(deviceDigest.getDevice_name());
        } else {
            tv_info_dev_name.setText("");
        }
    }
    /**
     * Motion and cloud events share this path. The thumbnail comes from the payload, and the label
     * icons, selection box, start time, video length and device name are filled in after it.
     */
    private void showMotionEvent(BaseViewHolder helper, EventInfo.HistoryListDTO item) {
        matrix.postRotate(90);

        ImageView iv_picture = helper.getView(R.id.iv_picture);
        ImageView iv_select= helper.getView(R.id.iv_select);
        ImageView iv_play = helper.getView(R.id.iv_play);
        TextView tv_time = helper.getView(R.id.tv_time);
        TextView tv_video_time = helper.getView(R.id.tv_video_time);
        TextView tv_device_name = helper.getView(R.id.tv_device_name);


        EventInfo.HistoryListDTO.PayloadDTO payload = item.getPayload();
        payload.setComparator(mComparator);

        // An empty or null thumbnail path still goes through Glide with an empty source, so the
        // default picture replaces any image left over from a recycled row.
        if (TextUtils.isEmpty(payload.getThumb_path())){
            GlideUtils.loadRoundCircleImage("",iv_picture,0,R.drawable.ic_picture_default);
        }else{
            GlideUtils.loadRoundCircleImage(new GlideUrlUtils(payload.getThumb_path()),iv_picture,0,R.drawable.ic_picture_default);
        }

        iv_play.setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);

            DeviceDigest deviceDigest = XmDeviceManager.get().getDeviceDigest(item.getSn());
            // Without a device digest the share level falls back to 3 and the device name falls
            // back to the text "null"; the other views are still reset below.

            TextView tv_event_type= helper.getView(R.id.tv_event_type);
            ImageView iv_repai= helper.getView(R.id.iv_repai);
            ImageView iv_event_doorbell= helper.getView(R.id.iv_event_doorbell);
            ImageView iv_event_motion= helper.getView(R.id.iv_event_motion);
            ImageView iv_event_pack= helper.getView(R.id.iv_event_pack);
            ImageView iv_event_person= helper.getView(R.id.iv_event_person);
            ImageView iv_event_animal= helper.getView(R.id.iv_event_animal);
            // Every badge is hidden first because row views are recycled; the loop below then
            // shows only those matching the current labels.
            iv_repai.setVisibility(View.GONE);

            iv_event_doorbell.setVisibility(View.GONE);
            iv_event_animal.setVisibility(View.GONE);
            iv_event_person.setVisibility(View.GONE);
            iv_event_pack.setVisibility(View.GONE);
            iv_event_motion.setVisibility(View.GONE);

            List<Integer> label = payload.getLabel();

            tv_event_type.setText(CameraUtils.getEventModeStr(label==null||label.size()==0?0:label.get(0)));

            // Several labels can light several badges at once. Labels 2 and 3 both map to the
            // motion badge, and unlisted values show nothing. For example, labels [4, 8] show the
            // person and package badges.
            if (label!=null) {
                for (int type : label) {
                    switch (type) {
                        case 1:
                            iv_event_doorbell.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            iv_event_motion.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            iv_event_motion.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            iv_event_person.setVisibility(View.VISIBLE);
                            break;
                        case 8:
                            iv_event_pack.setVisibility(View.VISIBLE);
                            break;
                        case 15:
                            iv_event_animal.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }

            // Stays false outside edit mode, which is why the start time is never hidden unless
            // editing.
            boolean isSingle = false;

            if (isEdit){
                // Only a share level of exactly 1 counts. With no device digest the fallback value
                // 3 makes the box disabled for unselected items.
                isSingle = (deviceDigest!=null?deviceDigest.getDevice_user().getShare_level():3)==1;
                if (isEdit){
                    iv_select.setVisibility(View.VISIBLE);
                    // A selected item always has an enabled box, so it can be cleared even when
                    // the device would not allow selecting it.
                    if (item.isSelect()){
                        iv_select.setEnabled(true);
                        iv_select.setImageResource(R.mipmap.icon_select);
                    }else {
                        iv_select.setEnabled(isSingle);
                        iv_select.setImageResource(isSingle?R.mipmap.icon_unselect:R.drawable.bg_select_disable);
                    }
                    // Flips the item's own flag and then rebinds this holder by calling convert
                    // directly rather than notifying the adapter, so only this row redraws.
                    iv_select.setOnClickListener(v -> {
                        item.setSelect(!item.isSelect());
                        if (mSelectListener!=null){
                            mSelectListener.onCheck();
                        }
                        convert(helper, item);
                    });
                }else {
                    iv_select.setOnClickListener(null);
                }
            }else {
                iv_select.setVisibility(View.GONE);
                iv_select.setOnClickListener(null);
            }


            String formatTime = getFormatTime(payload.getStart_time(), payload.getEnd_time());
            // A start time of 0 falls back to the event timestamp, so the row always shows some
            // time.
            tv_time.setText(getTime(payload.getStart_time() == 0 ? item.getTimestamp() : payload.getStart_time()));
            // Hidden only when the box is enabled because the share level is 1, which happens only
            // in edit mode.
            tv_time.setVisibility(isSingle?View.GONE:View.VISIBLE);
            if (item.isVideo()) {
                tv_video_time.setVisibility(View.VISIBLE);
                tv_video_time.setText(formatTime);
            }else{
                tv_video_time.setVisibility(View.GONE);
            }

            try {
                tv_device_name.setText(deviceDigest.getDevice_name());
            }catch (Exception e){
                e.printStackTrace();
                tv_device_name.setText("null");
            }
    }

    private void showErrorEvent(BaseViewHolder helper, EventInfo.HistoryListDTO item) {

    }

    public void setSelectListener(OnItemSelectListener mSelectListener) {
        this.mSelectListener = mSelectListener;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * Turns a millisecond span into a "MM:SS" text, rounding half a second or more up. For
     * example, 125600 ms becomes 125 s plus a 600 ms remainder, which rounds to 126 s and gives
     * "02:06". Minutes are not capped at 59 and are shown with as many digits as needed.
     */
    private String getFormatTime(long startTime, long endTime){
        StringBuilder stringBuilder = new StringBuilder();
        int i = (int) (endTime - startTime);
        int i1 = i / 1000;
        if (i%1000>=500){
            i1++;
        }
        int minute = i1 / 60;
        int second = i1 % 60;
        if (minute > 9) {
            stringBuilder.append(minute);
        } else {
            stringBuilder.append("0").append(minute);
        }

        stringBuilder.append(":");

        if (second > 9) {
            stringBuilder.append(second);
        } else {
            stringBuilder.append("0").append(second);
        }

        return stringBuilder.toString();
    }

    /**
     * Marks every loaded item selected, whatever the share level, and redraws all rows; the select
     * listener is not called here.
     */
    public void selectAll(){
        List<EventInfo.HistoryListDTO> data = getData();
        if (data!=null) {
            for (EventInfo.HistoryListDTO historyListDTO : data) {
                historyListDTO.setSelect(true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Called after each tap on a selection box, once the item's flag has already been flipped.
     */
    public interface OnItemSelectListener{
        void onCheck();
    }

    /**
     * With showTimeType 1 the month number is written with no padding or separator, followed by
     * "dd,yyyy", a line break and the clock time. For the third month and fifth day the first line
     * reads "305," followed by the year. If building that text throws, it falls back to the clock
     * time alone.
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
