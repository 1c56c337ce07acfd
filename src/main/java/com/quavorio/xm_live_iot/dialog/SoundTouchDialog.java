/*
 * Bottom sheet for choosing one of three sound effects: original, bass and thick. Each option is a
 * text label with an indicator view, and the two are kept in parallel arrays indexed 0 to 2. A tap
 * on an option reports its index through the inherited listener and repaints the options. The
 * highlight follows sound_type, which is set from outside through setSound_type and applied
 * whenever the dialog is shown.
 */
package com.quavorio.xm_live_iot.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavorio.xm_live_iot.R;
import com.jalvivia.linaction.dialog.BaseDialog;
import com.jalvivia.linaction.utils.AppLog;
import com.jalvivia.linaction.utils.ScreenUtil;

//音效
public class SoundTouchDialog extends BaseDialog implements View.OnClickListener {

    private ImageView mIvClose;
    /**
     * Parallel arrays: index i in the labels and in mView belongs to the same option, and that
     * index is the value reported to the listener.
     */
    private TextView[] mTvSoundTouch;
    private View[] mView;

    /**
     * Index of the effect to highlight, from 0 to 2; any other value leaves every option grey with
     * no indicator shown.
     */
    private int sound_type = 0;

    public SoundTouchDialog(Context context) {
        super(context);
        DialogParams params = getDefaultParams();
        params.bgResId = (R.drawable.bg_white_r20_top);
        params.gravity = Gravity.BOTTOM;
        params.width = ScreenUtil.getScreenWidth(getContext());
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setParams(params);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.dialog_sound_touch;
    }

    @Override
    protected void initView() {
        super.initView();
        mIvClose = findViewById(R.id.iv_close);
        mTvSoundTouch = new TextView[3];
        mView = new View[3];
        mTvSoundTouch[0] = findViewById(R.id.tv_sound_touch_org);
        mTvSoundTouch[1] = findViewById(R.id.tv_sound_touch_ds);
        mTvSoundTouch[2] = findViewById(R.id.tv_sound_touch_xc);

        mView[0] = findViewById(R.id.view_org);
        mView[1] = findViewById(R.id.view_ds);
        mView[2] = findViewById(R.id.view_xc);

        mIvClose.setOnClickListener(this::onClick);
        findViewById(R.id.layout_sound_touch_org).setOnClickListener(this::onClick);
        findViewById(R.id.layout_sound_touch_ds).setOnClickListener(this::onClick);
        findViewById(R.id.layout_sound_touch_xc).setOnClickListener(this::onClick);
    }


    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Only stores the value, which takes effect on the next show or option tap, since both call
     * initState.
     */
    public void setSound_type(int sound_type) {
        this.sound_type = sound_type;
    }

    @Override
    public void show() {
        // initState runs after super.show and skips repainting if the option views have not yet
        // been looked up.
        super.show();
        initState();
    }

    private void initState(){
        AppLog.log("sound_type:" + sound_type);
        if (mTvSoundTouch != null)
            for (int i = 0;i<mTvSoundTouch.length;i++){
                if (i == sound_type){
                    mTvSoundTouch[i].setTextColor(getContext().getResources().getColor(R.color.color_theme));
                } else {
                    mTvSoundTouch[i].setTextColor(getContext().getResources().getColor(R.color.c_666));
                }

                mView[i].setVisibility(i == sound_type?View.VISIBLE:View.INVISIBLE);
            }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.layout_sound_touch_xc) { // 厚重
            if (mOnDialogListener != null)
                mOnDialogListener.onIndex(2);
            // The repaint reads sound_type, which these taps leave unchanged.
            initState();
        } else if (id == R.id.layout_sound_touch_ds) { //低音
            if (mOnDialogListener != null)
                mOnDialogListener.onIndex(1);
            initState();
        } else if (id == R.id.layout_sound_touch_org) { //原声
            if (mOnDialogListener != null)
                mOnDialogListener.onIndex(0);
            initState();
        }
    }
}
