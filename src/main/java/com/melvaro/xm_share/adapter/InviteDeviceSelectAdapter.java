/*
 * Binds each device digest to a row that shows its name, a fixed device icon and a selected or
 * unselected mark. Tapping a row flips the item's select flag, re-binds that same row through
 * convert, and then tells an optional change listener so the owner can react to the new selection.
 */
package com.melvaro.xm_share.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvivia.xm_share.R;
import com.jalvivia.xmapi.bean.DeviceDigest;

public class InviteDeviceSelectAdapter extends BaseQuickAdapter<DeviceDigest, BaseViewHolder> {
    /**
     * Optional; while it is null, taps still toggle the flag and redraw the row but nobody is
     * told.
     */
    private OnChangeListener mOnChangeListener;
    public InviteDeviceSelectAdapter() {
        super(R.layout.item_invite_device_delect);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceDigest item) {
        ImageView  iv_dev_icon = helper.getView(R.id.iv_dev_icon);
        TextView  tv_dev_name = helper.getView(R.id.tv_dev_name);
        tv_dev_name.setText(item.getDevice_name());
        iv_dev_icon.setImageResource(R.mipmap.icon_device_a3_5);
        View  convertView = helper.getConvertView();
        tv_dev_name.setTextColor(mContext.getResources().getColor(R.color.c_111));
        ImageView iv_select = helper.getView(R.id.iv_select);
        iv_select.setImageResource(item.isSelect()? R.mipmap.icon_select : R.mipmap.icon_unselect);

        // The handler calls convert on the captured holder instead of notifying the adapter, so
        // only this row's mark is redrawn. The listener runs after the flag has already changed.
        convertView.setOnClickListener(view -> {
            item.setSelect(!item.isSelect());
            convert(helper, item);
            if(mOnChangeListener != null){
                mOnChangeListener.onChange();
            }
        });
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        mOnChangeListener = onChangeListener;
    }

    public interface OnChangeListener{
        public void onChange();
    }
}
