/*
 * A bottom sheet for filtering events by camera and by event type, whose selections the caller
 * reads after onConfirm through getSelectSnList and getLabels. Cameras come from XmDeviceManager
 * and are merged into a live list whose selection flags are flipped in place. A map of copies
 * keyed by serial records the selection at the last confirm, so cancel can roll device choices
 * back. Event types are four fixed chips whose selected state lives on their EventType objects.
 * The constructor binds views and then loads data, and every show() merges the camera list again.
 */
package com.quavorio.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavorio.android.R;
import com.quavorio.android.adapter.EventDeviceAdapter;
import com.jalvivia.linaction.mode_share.XmDeviceManager;
import com.jalvivia.linaction.utils.AppLog;
import com.jalvivia.xmapi.bean.DeviceDigest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventDeviceDialog extends Dialog implements View.OnClickListener {
    /**
     * Live list backing the device grid; selection is stored on these objects, and merges keep
     * existing entries so their flags survive a later initData.
     */
    private List<DeviceDigest> mDeviceDigests = new ArrayList<>();
    /**
     * Copies of the devices keyed by serial, used by cancel to restore selection; filled for new
     * devices in initData and rebuilt for all devices on confirm.
     */
    private Map<String, DeviceDigest> mDeviceDigestsTemp = new HashMap<>();

    private RecyclerView mRecyclerView;
    private TextView mTvSelected;
    private EventDeviceAdapter mEventDeviceAdapter;
    /**
     * Index 0 is the "all events" entry; both the chip click handler and getLabels rely on that
     * position.
     */
    List<EventType> mTypeList = new ArrayList<>();

    private OnConfirmListener mOnConfirmListener;
    /**
     * Chip adapter: a selected chip gets the filled background and white text, an unselected one
     * the outlined background and c_444 text.
     */
    private BaseQuickAdapter mEventsTypeAdapter = new BaseQuickAdapter<EventType, BaseViewHolder>(R.layout.item_event_device) {
        @Override
        protected void convert(@NonNull BaseViewHolder baseViewHolder, @NonNull EventType eventType) {
            TextView tvDeviceName = baseViewHolder.getView(R.id.tv_device_name);
            tvDeviceName.setText(eventType.title);
            tvDeviceName.setBackgroundResource(eventType.isSelect ? R.drawable.bg_theme_r30 : R.drawable.bg_theme_stroke_r30);
            tvDeviceName.setTextColor(EventDeviceDialog.this.getContext().getResources().getColor(eventType.isSelect ? R.color.white : R.color.c_444));
            tvDeviceName.setOnClickListener(view -> {

                // Tapping chip 0 clears every other chip, and tapping any other chip clears chip
                // 0, so taps keep "all" and specific types from being selected together; e.g. with
                // types 1 and 20 on, tapping chip 0 turns them off and chip 0 on.
                if (baseViewHolder.getPosition() == 0) {
                    //全部事件 特殊处理
                    for (int i = 1; i < mTypeList.size(); i++) {
                        getData().get(i).isSelect = false;
                    }
                } else {
                    getData().get(0).isSelect = false;
                }

                // The toggle runs after the clearing, so tapping an already selected chip
                // deselects it and can leave no chip selected.
                eventType.isSelect = !eventType.isSelect;
                mEventsTypeAdapter.notifyDataSetChanged();
            });
        }
    };

    /**
     * Serial of a camera to preselect; used by the first initData only, which then sets it to
     * null.
     */
    private String filterSn;

    public EventDeviceDialog(@NonNull Context context, OnConfirmListener onConfirmListener, String sn) {
        super(context);
        setContentView(R.layout.dialog_event_select_device);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(R.color.transparency);

        mOnConfirmListener = onConfirmListener;

        // The second argument is the numeric code getLabels returns for the chip; the "all"
        // entry's 0 is never returned.
        mTypeList.add(new EventType(getContext().getString(R.string.text_all_event), 0));
        mTypeList.add(new EventType(getContext().getString(R.string.text_ring), 1));
        mTypeList.add(new EventType(getContext().getString(R.string.text_event_wandering_alarm), 20));
        mTypeList.add(new EventType(getContext().getString(R.string.text_event_lock_close), 21));

        this.filterSn = sn;

        // initView must come first, because initData feeds the adapters that initView creates.
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.tv_cancel).setOnClickListener(this::onClick);
        findViewById(R.id.tv_confirm).setOnClickListener(this::onClick);
        mRecyclerView = findViewById(R.id.recycler_view);
        mTvSelected = findViewById(R.id.tv_selected);
        mTvSelected.setOnClickListener(this::onClick);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mEventDeviceAdapter = new EventDeviceAdapter();
        mRecyclerView.setAdapter(mEventDeviceAdapter);
        // A tap flips that device's flag, redraws only its cell, and refreshes the select-all
        // label text.
        mEventDeviceAdapter.setOnItemClickListener((adapter, view, position) -> {
            DeviceDigest deviceDigest = mDeviceDigests.get(position);
            deviceDigest.setSelect(!deviceDigest.isSelect());
            mEventDeviceAdapter.notifyItemChanged(position);
            checkSelect();
        });

        RecyclerView recyclerViewType = findViewById(R.id.recycler_view_type);
        recyclerViewType.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerViewType.setAdapter(mEventsTypeAdapter);
    }


    /**
     * An empty result means no type filter, returned when "all" is selected or nothing is;
     * otherwise the codes of selected chips in list order, e.g. chips 1 and 21 selected give [1,
     * 21].
     */
    public List<Integer> getLabels() {
        List<Integer> labels = new ArrayList<>();

        if (mTypeList.get(0).isSelect) {
            //全部事件 不需要筛选
            return labels;
        }
        boolean isCheck = false;
        for (int i = 0; i < mTypeList.size(); i++) {
            if (mTypeList.get(i).isSelect) {
                isCheck = true;
                break;
            }
        }
        if (!isCheck) {
            //空 不需要筛选
            return labels;
        }
        for (int i = 0; i < mTypeList.size(); i++) {
            EventType eventType = mTypeList.get(i);
            if (eventType.isSelect) {
                labels.add(eventType.type);
            }
        }

        return labels;
    }

    /**
     * For each camera from the manager, an entry with the same serial only has its name refreshed
     * and keeps its selection, while a new serial is appended, preselected if it matches filterSn,
     * and snapshotted. Non-camera entries are skipped, and a device that throws is logged and
     * skipped.
     */
    public void initData() {
        List<DeviceDigest> cameraDigestList = XmDeviceManager.get().getCameraDigestList();

        for (DeviceDigest deviceDigest : cameraDigestList) {
            try {
                if (deviceDigest.isCamera()) {
                    boolean isExit = false;
                    for (DeviceDigest digest : mDeviceDigests) {
                        if (digest.getDevice_sn().equals(deviceDigest.getDevice_sn())) {
                            digest.setDevice_name(deviceDigest.getDevice_name());
                            isExit = true;
                        }
                    }
                    if (!isExit) {
                        if (filterSn != null && filterSn.equals(deviceDigest.getDevice_sn())) {
                            deviceDigest.setSelect(true);
                        }
                        mDeviceDigests.add(deviceDigest);
                        // Only new devices get a snapshot here; snapshots of devices already
                        // present stay as they were at the last confirm.
                        mDeviceDigestsTemp.put(deviceDigest.getDevice_sn(), deviceDigest.copy());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Second pass drops devices whose serial the manager no longer reports; walking backwards
        // keeps remove(i) from shifting entries not yet visited.
        for (int i = mDeviceDigests.size() - 1; i >= 0; i--) {
            try {
                DeviceDigest d = mDeviceDigests.get(i);
                boolean isExit = false;
                for (DeviceDigest digest : cameraDigestList) {
                    if (digest.getDevice_sn().equals(d.getDevice_sn())) {
                        isExit = true;
                        break;
                    }
                }
                if (!isExit) {
                    mDeviceDigests.remove(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        AppLog.log("------->size: " + mDeviceDigests.size());

        mEventDeviceAdapter.replaceData(mDeviceDigests);

        mEventsTypeAdapter.replaceData(mTypeList);

        // Cleared so the initData run by each show() does not select that camera again.
        filterSn = null;
    }

    @Override
    public void show() {
        super.show();
        // Merging again on each showing brings in cameras added or removed since the last one.
        initData();
        checkSelect();
    }

    void checkSelect() {
        mTvSelected.setText(isAllCheck() ? R.string.text_deselect_all : R.string.text_check_all);
    }


    /**
     * When no device is selected, every serial is returned, so no selection means all cameras;
     * e.g. A, B, C with only B selected give [B], and with none selected give [A, B, C]. An empty
     * list is loaded first.
     */
    public List<String> getSelectSnList() {
        if (mDeviceDigests.isEmpty()) {
            initData();
        }

        boolean selecte = false;
        for (DeviceDigest deviceDigest : mDeviceDigests) {
            if (deviceDigest.isSelect()) {
                selecte = true;
                break;
            }
        }
        List<String> device_sn = new ArrayList<String>();
        for (DeviceDigest deviceDigest : mDeviceDigests) {
            if (!selecte) {
                device_sn.add(deviceDigest.getDevice_sn());
            } else {
                if (deviceDigest.isSelect()) {
                    device_sn.add(deviceDigest.getDevice_sn());
                }
            }
        }
        return device_sn;
    }

    /**
     * Also true for an empty list, so the label then reads "deselect all".
     */
    boolean isAllCheck() {
        for (DeviceDigest deviceDigest : mDeviceDigests) {
            if (!deviceDigest.isSelect()) {
                return false;
            }
        }
        return true;
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            // With no snapshots there is nothing to restore.
            if (mDeviceDigestsTemp.isEmpty()) {
                dismiss();
                return;
            }
            // Devices with a snapshot get their confirmed flag back. Devices without one (new
            // since the last confirm) keep their current flag.
            for (DeviceDigest deviceDigest : mDeviceDigests) {
                if (mDeviceDigestsTemp.containsKey(deviceDigest.getDevice_sn())) {
                    deviceDigest.setSelect(mDeviceDigestsTemp.get(deviceDigest.getDevice_sn()).isSelect());
                }
            }
            mEventDeviceAdapter.notifyDataSetChanged();
            dismiss();

        } else if (id == R.id.tv_confirm) {
            // The snapshot is rebuilt before onConfirm runs, so the listener sees the confirmed
            // selection and a later cancel returns to it.
            dismiss();

            // Every device is snapshotted, selected or not, so a later cancel restores both.
            mDeviceDigestsTemp.clear();
            for (DeviceDigest deviceDigest : mDeviceDigests) {
                mDeviceDigestsTemp.put(deviceDigest.getDevice_sn(), deviceDigest.copy());
            }

            if (mOnConfirmListener != null) {
                mOnConfirmListener.onConfirm();
            }
        } else if (id == R.id.tv_selected) {
            // If every device is selected, this clears all of them; otherwise it selects all of
            // them.
            boolean check = !isAllCheck();
            for (DeviceDigest deviceDigest : mDeviceDigests) {
                deviceDigest.setSelect(check);
            }

            checkSelect();

            mEventDeviceAdapter.notifyDataSetChanged();
        }
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * One event-type chip: display title, numeric code for getLabels, and selection flag, which
     * starts false.
     */
    private class EventType {
        public String title;

        public EventType(String title, int type) {
            this.title = title;
            this.type = type;
        }

        public int type;
        public boolean isSelect;
    }
}
