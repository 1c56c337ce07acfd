/*
 * Bottom sheet listing four preset quick-reply messages. initData builds the messages and binds
 * them to the adapter. Each row's send button stores that message's id as the selection, reports
 * it through the inherited listener and redraws the list so the chosen row is highlighted. show
 * clears the selection before every display, so each opening starts with no row highlighted.
 */
package com.quavorio.xm_live_iot.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavorio.xm_live_iot.R;
import com.jalvivia.linaction.dialog.BaseDialog;
import com.jalvivia.linaction.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class QuickReplyDialog extends BaseDialog{

    private ImageView mIvClose;
    private RecyclerView mRecyclerView;
    /**
     * Id of the last sent message, or -1 when none has been sent since the dialog was shown;
     * convert reads it to color each row.
     */
    private int select_item = -1;
    private List<MsgBean> mMsgBeanList; //默认文本
    private BaseQuickAdapter<MsgBean,BaseViewHolder> mQuickAdapter = new BaseQuickAdapter<MsgBean,BaseViewHolder>(R.layout.item_quick_reply) {
        @Override
        protected void convert(BaseViewHolder helper,MsgBean bean) {
            helper.setText(R.id.tv_message,bean.getName());
            TextView textView = helper.getView(R.id.tv_message);
            // With a selection, only the row whose id matches gets the theme color and the rest
            // stay c_999 grey; with -1 every row is grey.
            if (select_item != -1)
                textView.setTextColor(ContextCompat.getColor(mContext,select_item == bean.id?R.color.color_theme:R.color.c_999));
            else
                textView.setTextColor(ContextCompat.getColor(mContext,R.color.c_999));
            helper.getView(R.id.tv_send).setOnClickListener(v -> {
                // The message id is reported, not the row position; in the built-in list they
                // coincide, so sending from the third row reports 2.
                select_item = bean.id;
                if (mOnDialogListener != null)
                    mOnDialogListener.onIndex(select_item);
                // Repainting every row turns the previously highlighted one grey again.
                notifyDataSetChanged();
            });
        }
    };

    public QuickReplyDialog(Context context) {
        super(context);
        DialogParams params = getDefaultParams();
        params.bgResId = (R.drawable.bg_white_r20_top);
        params.gravity = Gravity.BOTTOM;
        params.width = ScreenUtil.getScreenWidth(getContext());
        // Fixed height of 320dp converted to pixels, with the sheet anchored to the bottom edge.
        params.height = ScreenUtil.dp2px(320);
        setParams(params);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.dialog_quick_reply;
    }

    @Override
    protected void initView() {
        super.initView();
        mIvClose = findViewById(R.id.iv_close);
        mRecyclerView = findViewById(R.id.recycler_view);
        mIvClose.setOnClickListener(v -> dismiss());
    }




    @Override
    protected void initData() {
        super.initData();

        // Relies on initView having already assigned mRecyclerView; the ids 0 to 3 follow the
        // order of the list.
        mMsgBeanList = new ArrayList<>();
        mMsgBeanList.add(new MsgBean(getContext().getString(R.string.text_quick_reply_def_1),0));
        mMsgBeanList.add(new MsgBean(getContext().getString(R.string.text_quick_reply_def_2),1));
        mMsgBeanList.add(new MsgBean(getContext().getString(R.string.text_quick_reply_def_3),2));
        mMsgBeanList.add(new MsgBean(getContext().getString(R.string.text_quick_reply_def_4),3));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.replaceData(mMsgBeanList);
    }

    @Override
    public void show() {
        // Cleared before showing so a reopened dialog highlights no reply until one is sent again.
        select_item = -1;
        if (mQuickAdapter != null)
            mQuickAdapter.notifyDataSetChanged();
        super.show();
    }

    private class MsgBean{
        String name;
        int id;

        public MsgBean(String name,int id){
            this.name = name;
            this.id = id;
        }

        public String getName() {
            return name;
        }
    }
}
