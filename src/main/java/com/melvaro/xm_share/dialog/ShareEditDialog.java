/*
 * Bottom-sheet dialog, as wide as the screen, for typing an account or phone and choosing a share
 * level. Level 2 highlights the admin layout and level 3 the guest layout. Pressing invite only
 * reports index 1 through the base dialog's listener. The caller then reads getSharePhone and
 * getShare_lv, and must dismiss the dialog itself, because invite does not close it.
 */
package com.melvaro.xm_share.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivia.linaction.dialog.BaseDialog;
import com.jalvivia.linaction.utils.ScreenUtil;
import com.jalvivia.linaction.utils.SoftHideKeyBoardUtil;
import com.jalvivia.xm_share.R;

public class ShareEditDialog extends BaseDialog implements View.OnClickListener {

    private ImageView mIvClose;
    private EditText mEtSharePhone;
    private ImageView mIvSelectAdmin;
    private ImageView mIvSelectGuest;
    private TextView mTvInvite;
    /**
     * Starts at 2 (admin). Call setShare_lv before show to preselect. Any value other than 2 is
     * drawn as guest.
     */
    private int share_lv = 2;
    private RelativeLayout  mLayoutAdmin;
    private RelativeLayout  mLayoutGuest;

    public ShareEditDialog(Context context) {
        super(context);
        DialogParams params = getDefaultParams();
        params.bgResId = R.drawable.bg_white_r10_top;
        params.gravity = Gravity.BOTTOM;//设置底部
        // Width is taken once, at construction, so it does not follow later changes to the screen
        // size.
        params.width = ScreenUtil.getScreenWidth(getContext());
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.styleAnim = R.style.dialogWindowAnim;//使用style动画
        setParams(params);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.dialog_share_edit;
    }



    @Override
    protected void initView() {
        super.initView();
        mIvClose = findViewById(R.id.iv_close);
        mIvClose = findViewById(R.id.iv_close);
        mEtSharePhone = findViewById(R.id.et_share_phone);
        mLayoutGuest = findViewById(R.id.layout_guest);
        mIvSelectGuest = findViewById(R.id.iv_select_guest);
        mLayoutAdmin = findViewById(R.id.layout_admin);
        mIvSelectAdmin = findViewById(R.id.iv_select_admin);
        mTvInvite = findViewById(R.id.tv_invite);

        // Close, invite and both level layouts all go to the single onClick, which branches on
        // view id.
        mIvClose.setOnClickListener(this::onClick);
        mTvInvite.setOnClickListener(this::onClick);
        mLayoutGuest.setOnClickListener(this::onClick);
        mLayoutAdmin.setOnClickListener(this::onClick);

    }

    @Override
    protected void initData() {
        super.initData();
    }

    public void setShare_lv(int share_lv) {
        this.share_lv = share_lv;
    }

    public int getShare_lv() {
        return share_lv;
    }

    /**
     * Returns null while the field is still unassigned, before initView has run. After that it
     * returns the typed text, possibly empty.
     */
    public String getSharePhone() {
        return mEtSharePhone == null? null: mEtSharePhone.getText().toString();
    }

    @Override
    public void show() {
        super.show();
        // Focus and the keyboard request run on the field's queue 200 ms after show, not inside
        // it.
        mEtSharePhone.postDelayed(() -> {
            mEtSharePhone.requestFocus();
            SoftHideKeyBoardUtil.showInput(mEtSharePhone);
        }, 200);
        // The highlight is redrawn on every show, so a level set through setShare_lv while the
        // dialog was hidden appears on the next show.
        showShareLv();
    }

    /**
     * Highlights one layout and its check mark and resets the other. For example, share_lv 3 gives
     * guest the select background and admin the gray one.
     */
    private void showShareLv(){
        if (share_lv == 2) {
            mLayoutGuest.setBackgroundResource(R.drawable.bg_gray_r10);
            mLayoutAdmin.setBackgroundResource(R.drawable.bg_share_select);
            mIvSelectAdmin.setVisibility(View.VISIBLE);
            mIvSelectGuest.setVisibility(View.GONE);
        } else {
            mLayoutGuest.setBackgroundResource(R.drawable.bg_share_select);
            mLayoutAdmin.setBackgroundResource(R.drawable.bg_gray_r10);
            mIvSelectAdmin.setVisibility(View.GONE);
            mIvSelectGuest.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            dismiss();
        } else if (view.getId() == R.id.tv_invite) {
            // Invite is reported as index 1 and nothing else happens here; the text and level are
            // not checked.
            if(mOnDialogListener != null){
                mOnDialogListener.onIndex(1);
            }
        } else if (view.getId() == R.id.layout_guest) {
            // Taps only change share_lv and redraw. Nothing is reported until invite.
            share_lv = 3;
            showShareLv();
        } else if (view.getId() == R.id.layout_admin) {
            share_lv = 2;
            showShareLv();
        }
    }
}
