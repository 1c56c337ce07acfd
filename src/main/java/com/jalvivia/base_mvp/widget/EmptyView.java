/*
 * Builds a placeholder layout with an image and a button, configured once from the constructor
 * arguments. The constructor stores the arguments before inflating because initData reads them as
 * soon as the layout's views are found.
 */
package com.jalvivia.base_mvp.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalvivia.base_mvp.R;
import com.jalvivia.linaction.utils.AppLog;

public class EmptyView extends RelativeLayout {

    private int resId;
    private String text;
    private View.OnClickListener listener;
    private ImageView mIvPicture;
    private Button mBrReset;

    public EmptyView(Context context, int resId, String text, View.OnClickListener listener) {
        super(context);
        this.resId = resId;
        this.text = text;
        this.listener = listener;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_empty,this);
        mIvPicture = findViewById(R.id.iv_picture);
        mBrReset = findViewById(R.id.br_reset);
        initData();
    }

    private void initData() {
        // Zero means no image was given, so the layout's own image stays.
        if (resId != 0){
            mIvPicture.setImageResource(resId);
        }

        // A null text leaves the layout's default button label.
        if (text!=null){
            mBrReset.setText(text);
        }

        // Without a listener the button gets no click handler from this class.
        if (listener!=null){
            mBrReset.setOnClickListener(listener);
        }

        AppLog.log( "==========" + (this.listener == null));
    }
}
