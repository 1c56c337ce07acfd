/*
 * Renders each share record as a row with a display name and a shared or waiting status, separated
 * by dividers.
 */
package com.melvaro.xm_share.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvaro.xm_share.entity.SharePayload;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvivia.linaction.utils.ValidatorUtil;
import com.jalvivia.xm_share.R;

public class ShareMainAdapter extends BaseQuickAdapter<SharePayload.ListDTO, BaseViewHolder> {
    public ShareMainAdapter() {
        super(R.layout.item_invite_share_main);
    }


    @Override
    protected void convert(BaseViewHolder helper, SharePayload.ListDTO item) {
        View  viewLine  = helper.getView(R.id.view_line);
        // Dividers sit above rows, so the first row (position 0) has none.
        viewLine.setVisibility(helper.getPosition() == 0? View.GONE: View.VISIBLE);
        // An empty or null name falls back to the user id passed through
        // ValidatorUtil.getHidePhone.
        helper.setText(R.id.tv_email, TextUtils.isEmpty(item.getName())?  ValidatorUtil.getHidePhone(item.getUser_id()): item.getName());
        int status = item.getStatus();
        TextView  tv_status = helper.getView(R.id.tv_status);
        // Only status 1 shows the shared text; any other value, including 0 or negative, shows
        // waiting.
        tv_status.setText(status == 1? R.string.text_shared: R.string.text_waiting);
    }
}
