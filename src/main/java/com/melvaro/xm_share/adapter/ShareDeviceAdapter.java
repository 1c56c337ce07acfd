/*
 * Lists devices with a switch that mirrors each item's select flag and a divider between rows. The
 * name is looked up in XmDeviceManager by serial. The switch can be toggled only when
 * setEdit(true) and setState(0) are both in force. These setters only store fields, so rows
 * already on screen keep their old enabled state until they are bound again. A toggle writes the
 * new flag into the item, re-binds the row and notifies the optional change listener.
 */
package com.melvaro.xm_share.adapter;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kyleduo.switchbutton.SwitchButton;
import com.jalvivia.linaction.mode_share.XmDeviceManager;
import com.jalvivia.xm_share.R;
import com.jalvivia.xmapi.bean.DeviceDigest;

public class ShareDeviceAdapter extends BaseQuickAdapter<DeviceDigest, BaseViewHolder> {
    private boolean isEdit;
    private OnChangeListener mOnChangeListener;
    /**
     * Only 0 lets edit mode enable the switches; any other value keeps every switch disabled.
     */
    private int state;
    public ShareDeviceAdapter() {
        super(R.layout.item_share_device);
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceDigest item) {
        // The name comes from the device manager's digest, looked up by serial. When nothing
        // matches, an unknown-device name is shown and the icon, switch and divider are still
        // bound.
        DeviceDigest device = XmDeviceManager.get().getDeviceDigest(item.getDevice_sn());
        if (device == null) {
            helper.setText(R.id.tv_name, R.string.text_unknown_device);
        } else {
            helper.setText(R.id.tv_name, device.getDevice_name());
        }
        int  resID = R.mipmap.icon_device_a3_5;
        ((ImageView)helper.getView(R.id.iv_device_icon)).setImageResource(resID);
        SwitchButton  sb_open = helper.getView(R.id.sb_open);
        // The old listener is removed before setChecked. Restoring the stored state on a recycled
        // row would otherwise fire the previous item's listener and overwrite that item's flag.
        sb_open.setOnCheckedChangeListener(null);
        sb_open.setChecked(item.isSelect());

        // For example, isEdit true with state 1 gives a disabled switch that still shows the flag
        // but cannot change it.
        if (isEdit && state == 0) {
            sb_open.setEnabled(true);
            sb_open.setOnCheckedChangeListener(null);
            sb_open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    item.setSelect(b);
                    // Re-binding clears and reattaches the listener. setChecked(b) then matches
                    // the switch's current state, so the re-bind does not trigger this callback
                    // again.
                    convert(helper, item);
                    if(mOnChangeListener != null){
                        mOnChangeListener.onChange();
                    }
                }
            });
        } else {
            sb_open.setEnabled(false);
        }

        // The divider is hidden only under the last row: with 3 items, position 2 equals size
        // minus 1, so it gets GONE.
        helper.getView(R.id.view_line).setVisibility(helper.getPosition()== getData().size() - 1? View.GONE: View.VISIBLE);
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        mOnChangeListener = onChangeListener;
    }

    public interface OnChangeListener{
        public void onChange();
    }
}
