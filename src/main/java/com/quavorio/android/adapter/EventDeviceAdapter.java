/*
 * Binds DeviceDigest entries to item_event_device rows, each a rounded label showing the device
 * name. Selected devices get a filled theme background with white text, and the rest get an
 * outlined one.
 */
package com.quavorio.android.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavorio.android.R;
import com.jalvivia.xmapi.bean.DeviceDigest;

import android.widget.TextView;

public class EventDeviceAdapter extends BaseQuickAdapter<DeviceDigest, BaseViewHolder> {

    public EventDeviceAdapter() {
        super(R.layout.item_event_device);
    }

    @Override
    protected void convert(BaseViewHolder holder, DeviceDigest deviceDigest) {
        TextView textView = holder.getView(R.id.tv_device_name);
        textView.setText(deviceDigest.getDevice_name());
        // Selection is read from the item on each bind, so callers toggle isSelect and then notify
        // the adapter to restyle the row.
        textView.setBackgroundResource(deviceDigest.isSelect() ? R.drawable.bg_theme_r30 : R.drawable.bg_theme_stroke_r30);
        textView.setTextColor(deviceDigest.isSelect() ? mContext.getResources().getColor(R.color.white) : mContext.getResources().getColor(R.color.c_444));
    }
}
