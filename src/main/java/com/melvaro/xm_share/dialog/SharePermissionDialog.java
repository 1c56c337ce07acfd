/*
 * Bottom dialog offering two permission choices, admin (2) and guest (3), held in curPer.
 * setCurPer before show preselects one, and show paints the matching highlight and makes the
 * dialog non-cancelable. Tapping a choice updates curPer and the colors at once. Confirm hands
 * curPer to the listener and then dismisses, while cancel only dismisses. If nothing was chosen,
 * confirm reports -1.
 */
package com.melvaro.xm_share.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivia.xm_share.R;

public class SharePermissionDialog extends Dialog implements View.OnClickListener {
    /**
     * -1 means no choice. It is reported as-is if the user confirms without picking.
     */
    private int curPer = -1;
    private LinearLayout mLayoutAdmin;
    private TextView mTvPermissionAdmin;
    private TextView mTvPermissionAdminTips;
    private LinearLayout mLayoutGuest;
    private TextView mTvPermissionGuest;
    private TextView mTvPermissionGuestTips;
    /**
     * Given at construction. When it is null, confirm simply dismisses.
     */
    private OnPermissionListener mOnConfirmListener;
    public SharePermissionDialog(Context context, OnPermissionListener listener) {
        super(context);
        // The content view is set before initView so its findViewById calls succeed. Because
        // initView runs inside the constructor, all view fields exist before setCurPer or show can
        // be called.
        setContentView(R.layout.dialog_share_permission);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        //设置动画
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // The window background is made transparent so only the layout's own drawables show around
        // the sheet.
        window.setBackgroundDrawableResource(R.color.transparency);
        mOnConfirmListener = listener;
        initView();

    }

    private void initView() {
        mLayoutAdmin = findViewById(R.id.layout_admin);
        mTvPermissionAdmin = findViewById(R.id.tv_permission_admin);
        mTvPermissionAdminTips = findViewById(R.id.tv_permission_admin_tips);
        mLayoutGuest = findViewById(R.id.layout_guest);
        mTvPermissionGuest = findViewById(R.id.tv_permission_guest);
        mTvPermissionGuestTips = findViewById(R.id.tv_permission_guest_tips);

        // Both options start in the unselected gray style. show repaints them from curPer anyway.
        mLayoutGuest.setBackgroundResource(R.drawable.bg_gray_stroke_r10);
        mTvPermissionGuest.setTextColor(getContext().getResources().getColor(R.color.c_111));
        mTvPermissionGuestTips.setTextColor(getContext().getResources().getColor(R.color.c_444));

        mLayoutAdmin.setBackgroundResource(R.drawable.bg_gray_stroke_r10);
        mTvPermissionAdmin.setTextColor(getContext().getResources().getColor(R.color.c_111));
        mTvPermissionAdminTips.setTextColor(getContext().getResources().getColor(R.color.c_444));

        mLayoutGuest.setOnClickListener(this);
        mLayoutAdmin.setOnClickListener(this);

        findViewById(R.id.tv_cancel).setOnClickListener(this::onClick);
        findViewById(R.id.tv_confirm).setOnClickListener(this::onClick);
    }

    /**
     * Only stores the value; the highlight changes on the next show, not while the dialog is
     * already visible.
     */
    public void setCurPer(int curPer) {
        this.curPer = curPer;

    }

    @Override
    public void show() {
        // There are three branches: 2 highlights admin, 3 highlights guest, and any other value,
        // such as the default -1, leaves both gray. For example, setCurPer(3) gives guest the
        // theme stroke and theme-colored text.
        if (curPer == 2) {
            mLayoutAdmin.setBackgroundResource(R.drawable.bg_theme_stroke_r10);
            mTvPermissionAdmin.setTextColor(getContext().getResources().getColor(R.color.color_theme));
            mTvPermissionAdminTips.setTextColor(getContext().getResources().getColor(R.color.color_theme));

            mLayoutGuest.setBackgroundResource(R.drawable.bg_gray_stroke_r10);
            mTvPermissionGuest.setTextColor(getContext().getResources().getColor(R.color.c_111));
            mTvPermissionGuestTips.setTextColor(getContext().getResources().getColor(R.color.c_444));
        }  else if (curPer == 3) {
            mLayoutGuest.setBackgroundResource(R.drawable.bg_theme_stroke_r10);
            mTvPermissionGuest.setTextColor(getContext().getResources().getColor(R.color.color_theme));
            mTvPermissionGuestTips.setTextColor(getContext().getResources().getColor(R.color.color_theme));

            mLayoutAdmin.setBackgroundResource(R.drawable.bg_gray_stroke_r10);
            mTvPermissionAdmin.setTextColor(getContext().getResources().getColor(R.color.c_111));
            mTvPermissionAdminTips.setTextColor(getContext().getResources().getColor(R.color.c_444));
        } else {
            mLayoutGuest.setBackgroundResource(R.drawable.bg_gray_stroke_r10);
            mTvPermissionGuest.setTextColor(getContext().getResources().getColor(R.color.c_111));
            mTvPermissionGuestTips.setTextColor(getContext().getResources().getColor(R.color.c_444));

            mLayoutAdmin.setBackgroundResource(R.drawable.bg_gray_stroke_r10);
            mTvPermissionAdmin.setTextColor(getContext().getResources().getColor(R.color.c_111));
            mTvPermissionAdminTips.setTextColor(getContext().getResources().getColor(R.color.c_444));
        }
        // Back and outside taps no longer dismiss the dialog, so it closes only through cancel or
        // confirm.
        setCancelable(false);
        super.show();
    }

    @Override
    public void onClick(View view) {
        // Each option tap sets curPer, highlights its own layout and resets the other. The
        // listener is not called until confirm.
        if (view.getId() == R.id.layout_admin) {
            curPer = 2;
            mLayoutAdmin.setBackgroundResource(R.drawable.bg_theme_stroke_r10);
            mTvPermissionAdmin.setTextColor(getContext().getResources().getColor(R.color.color_theme));
            mTvPermissionAdminTips.setTextColor(getContext().getResources().getColor(R.color.color_theme));

            mLayoutGuest.setBackgroundResource(R.drawable.bg_gray_stroke_r10);
            mTvPermissionGuest.setTextColor(getContext().getResources().getColor(R.color.c_111));
            mTvPermissionGuestTips.setTextColor(getContext().getResources().getColor(R.color.c_444));
        }  else if (view.getId() == R.id.layout_guest) {
            curPer = 3;
            mLayoutGuest.setBackgroundResource(R.drawable.bg_theme_stroke_r10);
            mTvPermissionGuest.setTextColor(getContext().getResources().getColor(R.color.color_theme));
            mTvPermissionGuestTips.setTextColor(getContext().getResources().getColor(R.color.color_theme));

            mLayoutAdmin.setBackgroundResource(R.drawable.bg_gray_stroke_r10);
            mTvPermissionAdmin.setTextColor(getContext().getResources().getColor(R.color.c_111));
            mTvPermissionAdminTips.setTextColor(getContext().getResources().getColor(R.color.c_444));
        } else if (view.getId() == R.id.tv_cancel) {
            dismiss();
        } else if (view.getId() == R.id.tv_confirm) {
            if (mOnConfirmListener != null) {
                // The listener runs before dismiss, with the value last set by setCurPer or a tap.
                mOnConfirmListener.onPermission(curPer);
            }
            dismiss();
        }
    }


    public interface OnPermissionListener{
        /**
         * 权限
         * @param per 2-管理员, 3-访客
         */
        public void onPermission(int per);
    }
}
