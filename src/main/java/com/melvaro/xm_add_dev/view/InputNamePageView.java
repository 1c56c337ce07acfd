/*
 * Lets the user type a custom device name and checks it on every keystroke with
 * ValidatorUtil.isDeviceName, showing a tip and switching the title bar's save view between
 * disabled and theme colour. The save view is borrowed from the activity in onShow and released in
 * onHide, and the title bar is switched to mode 3 while shown and back to 0 when hidden. onSave
 * validates again, stores the name in BleParams.text_dev_name and returns to the previous page,
 * which reads that field when shown.
 */
package com.melvaro.xm_add_dev.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvaro.xm_add_dev.BleParams;
import com.melvaro.xm_add_dev.R;
import com.melvaro.xm_add_dev.bean.PageEnum;
import com.melvaro.xm_add_dev.listener.PageViewListener;
import com.jalvivia.linaction.utils.ToastUtils;
import com.jalvivia.linaction.utils.ValidatorUtil;

/**
 * 描述：输入新名称
 */
public class InputNamePageView extends BasePageView {

    private TextView mTvInputTips;
    private EditText mEtName;
    /**
     * Only set between onShow and onHide, so the text watcher checks for null before touching it.
     */
    private TextView mTextViewSave;

    public InputNamePageView(Context context, PageViewListener pageViewListener, PageEnum pageEnum) {
        super(context, pageViewListener, pageEnum);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_page_input_name;
    }

    @Override
    protected void initView() {
        mEtName = findViewById(R.id.et_name);
        mTvInputTips = findViewById(R.id.tv_input_tips);
    }

    @Override
    protected void initData() {

        mEtName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // Three outcomes: empty text hides the tip and disables save; invalid text shows
                // the tip and disables save; valid text hides the tip and enables save in the
                // theme colour.
                String str = cs.toString();
                if(TextUtils.isEmpty(str)){
                    if(mTextViewSave!=null){
                        mTextViewSave.setTextColor(mPageViewListener.getActivity().getResources().getColor(R.color.c_999));
                        mTextViewSave.setEnabled(false);
                    }
                    mTvInputTips.setVisibility(View.GONE);
                }else {
                    if(!ValidatorUtil.isDeviceName(str)){
                        mTvInputTips.setVisibility(View.VISIBLE);
                        if(mTextViewSave!=null){
                            mTextViewSave.setTextColor(mPageViewListener.getActivity().getResources().getColor(R.color.c_999));
                            mTextViewSave.setEnabled(false);
                        }
                    }else {
                        mTvInputTips.setVisibility(View.GONE);
                        if(mTextViewSave!=null){
                            mTextViewSave.setTextColor(mPageViewListener.getActivity().getResources().getColor(R.color.color_theme));
                            mTextViewSave.setEnabled(true);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable ed) {
            }
        });
    }

    @Override
    public void onShow() {
        super.onShow();
        mPageViewListener.getActivity().onUpdateTitleBarRight(3);
        // The right view is fetched after the mode switch to 3, so it is the view that mode sets
        // up.
        mTextViewSave = mPageViewListener.getActivity().getTitleRightView();
    }

    @Override
    public void onHide() {
        super.onHide();
        mTextViewSave = null;
        mPageViewListener.getActivity().onUpdateTitleBarRight(0);
    }

    /**
     * Validates again rather than trusting the save view's enabled state; an invalid name only
     * shows a toast and nothing is stored.
     */
    public void onSave(){
        String name = mEtName.getText().toString();
        if(!ValidatorUtil.isDeviceName(name)){
            ToastUtils.showToast(R.string.adddev_name_input_tips);
            return;
        }
        BleParams.text_dev_name = name;
        toPrevPage();
    }
}
