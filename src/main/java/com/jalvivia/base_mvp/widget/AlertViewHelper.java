/*
 * Shows a floating alert panel over an activity's whole window, driven by the alert state held in
 * AlarmsManager. updateAlert reads that state, builds the panel lazily, and re-attaches it to the
 * window's decor view with the latest value, percentage and title. When no alert should show, it
 * detaches the panel instead. The close button only calls AlarmsManager, so whether the panel
 * hides depends on what a later updateAlert call finds. After release the activity reference is
 * gone, so updateAlert can no longer build or show anything.
 */
package com.jalvivia.base_mvp.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivia.base_mvp.AlarmsManager;
import com.jalvivia.base_mvp.R;
import com.jalvivia.base_mvp.activity.BaseActivity;
import com.jalvivia.linaction.bean.AlertInfo;
import com.jalvivia.linaction.utils.ScreenUtil;
import com.jalvivia.linaction.widget.CirclePercentView;

/**
 * 报警展示工具类
 */
public class AlertViewHelper {

    private BaseActivity mActivity;
    View mAlertView;
    ViewGroup.LayoutParams mParams;
    private CirclePercentView mCirclePercentView;
    private TextView mTvAlertTitle,mTvAlertMsg;
    private ImageView mIvClose;

    public AlertViewHelper(BaseActivity mActivity) {
        this.mActivity = mActivity;
    }

    public void updateAlert(){
        AlertInfo info = AlarmsManager.getInstance().getAlertInfo();
        if (info==null || !info.isShowAlert){
            hide();
            return;
        }

        initView();
        if(mAlertView == null){ return; }

        ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView() ;

        // Removing first lets repeated calls re-add the same panel without the exception a view
        // with a parent would throw, and it also moves the panel to the top of the decor view's
        // children.
        decorView.removeView(mAlertView);
        decorView.addView(mAlertView,mParams);

        mCirclePercentView.setValue(info.value,info.valuePercent);

        mTvAlertTitle.setText(info.msg1);
        // The message line always shows the fixed manual-alarm string, whatever the alert type.
        mTvAlertMsg.setText(R.string.text_manual_alarm);
    }

    private void hide(){
        if (mAlertView != null){
            ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView() ;
            if(mAlertView != null){
                decorView.removeView(mAlertView);
            }
        }
    }

    private void initView() {
        if (mActivity == null){
            return;
        }

        // Inflates and wires the panel only on first use, and later calls reuse these views.
        if (mAlertView == null){
            mAlertView = View.inflate(mActivity, R.layout.float_alert,null);
            mCirclePercentView = mAlertView.findViewById(R.id.circle_percent_view);
            mTvAlertTitle = mAlertView.findViewById(R.id.tv_alert_title);
            mTvAlertMsg = mAlertView.findViewById(R.id.tv_alert_msg);
            mIvClose = mAlertView.findViewById(R.id.iv_close);
            // The panel is fixed at 200 by 50 dp, and its position comes from setX and setY below,
            // not from these params.
            mParams = new LinearLayout.LayoutParams(0,0);
            mParams.width = ScreenUtil.dp2px(200);
            mParams.height = ScreenUtil.dp2px(50);

            // Keeps the panel's right edge 20 dp inside the screen's right edge: if dp2px(200)
            // gives 600 and dp2px(20) gives 60, a 1080 px wide screen gives 1080 - 600 - 60 = 420.
            mAlertView.setX(ScreenUtil.getScreenWidth(mActivity) - mParams.width - ScreenUtil.dp2px(20));
            // Integer division runs before the multiply, so a height of 1920 gives 640 * 2 = 1280,
            // and 1000 gives 333 * 2 = 666.
            mAlertView.setY(ScreenUtil.getScreenHeight(mActivity) / 3 * 2);


            mIvClose.setOnClickListener(v -> {
                AlarmsManager.getInstance().closePoll();
            });
        }
    }

    /**
     * Detaches the panel first, while mActivity can still reach the window, then drops the view,
     * activity and params so the helper holds none of them.
     */
    public void release(){
        hide();
        mAlertView = null;
        mActivity = null;
        mParams = null;
    }
}
