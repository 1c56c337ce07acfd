/*
 * A dismissible banner that inflates a left icon, a message and a right icon into itself. Tapping
 * the right icon hides the whole banner with GONE. Setters change the icons and the text after
 * construction.
 */
package com.jalvivia.linaction.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.jalvivia.linaction.R;

public class ErrorTips extends RelativeLayout {

    private ImageView mIvLeft;
    private ImageView mIvRight;
    private TextView mTvMessage;

    public ErrorTips(Context context) {
        super(context);
        initView();
    }

    public ErrorTips(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ErrorTips(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor calls this, so the child views exist before any setter runs. The
     * background colour set here replaces any background applied from XML attributes.
     */
    private void initView() {
        View.inflate(getContext(), R.layout.layout_error_tips, this);
        mIvLeft = findViewById(R.id.iv_left);
        mTvMessage = findViewById(R.id.tv_message);
        mIvRight = findViewById(R.id.iv_right);
        mIvRight.setOnClickListener(v -> {
            setVisibility(View.GONE);
        });
        setBackgroundColor(Color.parseColor("#FFEED2"));
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void setIconLeft(@DrawableRes int resId) {
        if (mIvLeft != null) {
            mIvLeft.setImageResource(resId);
        }
    }

    public void setMessage(String message) {
        if (mTvMessage == null) return;
        mTvMessage.setText(message);
    }

    public void setIconRight(@DrawableRes int resId) {
        if (mIvRight != null) {
            mIvRight.setImageResource(resId);
        }
    }


}
