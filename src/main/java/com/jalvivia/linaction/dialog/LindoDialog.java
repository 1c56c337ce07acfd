/*
 * Bottom-anchored, screen-wide dialog with a title, a message and two buttons, whose texts come
 * from abstract getters. Subclasses or the static Build factory supply those getters. The
 * constructor fills the views before adjusting the window. A tap reports 0 for cancel or 1 for OK
 * to the registered OnItemListener.
 */
package com.jalvivia.linaction.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvivia.linaction.R;
import com.jalvivia.linaction.utils.ScreenUtil;

/**
 * 标准的通用样式1
 */
public abstract class LindoDialog extends Dialog implements View.OnClickListener{
    private Button mBtOk;
    private TextView mTvTitleTips, mTvTipsInfo, mTvCancel;
    private OnItemListener mOnItemListener;

    /**
     * The getters are called from this constructor, before any subclass field initializers run, so
     * overrides must not depend on such fields.
     */
    public LindoDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_lindo_window);
        initView();
        getWindow().setBackgroundDrawable(null);
        getWindow().getAttributes().width = ScreenUtil.getScreenWidth(getContext());
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    private void initView() {
        mTvTitleTips = findViewById(R.id.tv_title_tips);
        mTvTipsInfo = findViewById(R.id.tv_tips_info);
        mTvCancel = findViewById(R.id.tv_cancel);
        mBtOk = findViewById(R.id.bt_ok);
        mTvCancel.setOnClickListener(this);
        mBtOk.setOnClickListener(this);
        // getButtons must return at least two entries: index 0 labels the cancel text and index 1
        // the OK button.
        mTvCancel.setText(getButtons()[0]);
        mBtOk.setText(getButtons()[1]);
        mTvTipsInfo.setText(getTipsInfo());
        mTvTitleTips.setText(getTitle());
    }

    @Override
    public void onClick(View v) {
        // Neither branch dismisses the dialog; closing it is left to the listener.
        if (v.getId() == R.id.tv_cancel) {
            if (mOnItemListener != null) {
                mOnItemListener.onClick(0);
            }
        } else if (v.getId() == R.id.bt_ok) {
            if (mOnItemListener != null) {
                mOnItemListener.onClick(1);
            }
        }
    }

    protected abstract String getTitle();

    protected abstract String getTipsInfo();

    protected abstract int[] getColors();

    protected abstract String[] getButtons();

    public void setOnItemListener(OnItemListener onItemListener) {
        this.mOnItemListener = onItemListener;
    }

    /**
     * Receives 0 for the cancel text and 1 for the OK button.
     */
    public interface OnItemListener {
        void onClick(int index);
    }

    public static LindoDialog Build(Context context, String title, String tipsInfo){
        return Build(context,title,tipsInfo,null);
    }

    /**
     * A null buttons array falls back to the cancel and commit string resources, in that order,
     * which matches the 0/1 index convention.
     */
    public static LindoDialog Build(Context context, String title, String tipsInfo, String[] buttons){
        if (buttons==null){
            buttons=new String[]{
                    context.getString(R.string.text_cancel),
                    context.getString(R.string.text_commit)
            };
        }
        // A final copy is needed because the anonymous class can only capture effectively final
        // locals, and buttons is reassigned above.
        final String[] finalButtons = buttons;
        return new LindoDialog(context) {
            @Override
            protected String getTitle() {
                return title;
            }

            @Override
            protected String getTipsInfo() {
                return tipsInfo;
            }

            @Override
            protected String[] getButtons() {
                return finalButtons;
            }

            @Override
            protected int[] getColors() {
                return new int[0];
            }
        };
    }
}
