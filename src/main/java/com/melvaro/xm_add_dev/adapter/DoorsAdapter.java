/*
 * Binds DoorsBean items to the item_doors row layout. A row marked isAdd shows only the add
 * layout; any other row shows its name and background view, plus a check mark when isSelect is
 * true. Tapping a row passes the constructor's flag and the tapped item to the listener from
 * setOnItemSelectListener, so one listener can serve several adapters and tell them apart by flag.
 */
package com.melvaro.xm_add_dev.adapter;

import android.view.View;

import com.melvaro.xm_add_dev.R;
import com.melvaro.xm_add_dev.bean.DoorsBean;
import com.melvaro.xm_add_dev.listener.OnItemSelectListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class DoorsAdapter extends BaseQuickAdapter<DoorsBean, BaseViewHolder> {
    private OnItemSelectListener mListener;
    private int flag;

    public DoorsAdapter(int flag) {
        super(R.layout.item_doors);
        this.flag = flag;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        mListener = listener;
    }


    @Override
    protected void convert(BaseViewHolder helper, DoorsBean item) {
        if (item.isAdd) {
            helper.getView(R.id.layout_name).setVisibility(View.GONE);
            helper.getView(R.id.layout_add).setVisibility(View.VISIBLE);
            helper.getView(R.id.view_bak).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.layout_add).setVisibility(View.GONE);
            helper.getView(R.id.layout_name).setVisibility(View.VISIBLE);
            helper.getView(R.id.view_bak).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_name,item.name);
            helper.getView(R.id.iv_select).setVisibility(item.isSelect ? View.VISIBLE : View.GONE);
        }
        // The click listener is set again on every bind, so a recycled row reports the item it now
        // shows. With no listener set, taps do nothing.
        helper.getConvertView().setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemSelect(flag, item);
            }
        });
    }
}
