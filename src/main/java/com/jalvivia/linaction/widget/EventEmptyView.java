/*
 * An empty-state view that inflates a picture and a tip into itself and picks both from the type
 * given at construction.
 */
package com.jalvivia.linaction.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivia.linaction.R;

public class EventEmptyView extends RelativeLayout implements View.OnClickListener {
    private int type = 0;

    public EventEmptyView(Context context) {
        this(context, 0);
    }

    /**
     * type is read only during construction: 1 selects the share-empty image and text, and any
     * other value selects the event-empty ones.
     */
    public EventEmptyView(Context context, int type) {
        super(context);
        this.type = type;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_empty_event, this);
        initData();
    }

    private void initData() {
        ImageView ivPicture = findViewById(R.id.iv_picture);
        TextView tvTips = findViewById(R.id.tv_tips);
        if (type == 1) {
            ivPicture.setImageResource(R.mipmap.icon_share_empty);
            tvTips.setText(R.string.text_no_share_tips);
        } else {
            ivPicture.setImageResource(R.mipmap.icon_event_empty);
            tvTips.setText(R.string.text_no_videos_tips);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            default:
                break;
        }
    }

}
