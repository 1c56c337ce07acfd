/*
 * Account-deletion screen: it shows the signed-in user's id, masked when it has 11 characters, and
 * after a confirm dialog asks UserModelPresenter to delete the account. The result comes back
 * through onUserDelete, which closes the loading dialog and logs out through AppBridge on success.
 */
package com.quavorio.android.activity.basics;

import android.text.TextUtils;
import android.widget.TextView;

import com.quavorio.android.R;
import com.jalvivia.linaction.dialog.LoadingDialog;
import com.jalvivia.linaction.dialog.ProductDialog;
import com.jalvivia.linaction.manager.XmUserManager;
import com.jalvivia.linaction.mode_share.AppBridge;
import com.jalvivia.linaction.utils.ToastUtils;
import com.jalvivia.xm_login.activity.BaseUserModelActivity;
import com.jalvivia.xm_login.presenter.UserModelPresenter;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.xm_bean.RspGetUserInfo;

public class AccountActivity extends BaseUserModelActivity {
    private TextView mTvAnotherAccount, mTvDeleteAccount;
    RspGetUserInfo mUserInfo;

    @Override
    protected void initView() {
        super.initView();
        setTitleBarText(R.string.text_delete_account);
        mTvAnotherAccount = findViewById(R.id.tv_another_account);
        mTvDeleteAccount = findViewById(R.id.tv_delete_account);
    }

    @Override
    public void initData() {
        super.initData();
        RspGetUserInfo userInfo = XmUserManager.get().getXmRspUserInfo();
        mUserInfo = userInfo;
        // Without cached user info the screen closes before any view is filled or the delete
        // listener is set.
        if(userInfo == null){
            finish();
            return;
        }
        mTvAnotherAccount.setText(getNicePhone(userInfo.getUser_id()));
        mTvDeleteAccount.setOnClickListener(v -> {
            showDeleteDialog();
        });
    }

    private String getNicePhone(String phone) {
        if(TextUtils.isEmpty(phone)){
            return phone;
        }
        // Exactly 11 characters keep the first three and the last three with five stars between,
        // e.g. "12345678901" becomes "123*****901"; empty, null or other lengths are returned
        // unchanged.
        if(phone.length() == 11){
            return phone.substring(0,3) + "*****" + phone.substring(8,11);
        }else{
            return phone;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account;
    }

    private void showDeleteDialog() {
        String title = getString(R.string.text_warning);
        String[] btn_names = {getString(R.string.text_cancel), getString(R.string.text_confirm)};
        int[] btn_colors = {getResources().getColor(R.color.c_999), getResources().getColor(R.color.color_theme)};
        ProductDialog dialog = new ProductDialog.Build().title(title)
                .msg(getString(R.string.text_user_delete_account_tips)).buttons(btn_names).buttonColors(btn_colors)
                .build(getActivity());
        // Cancelable, so back or an outside touch closes it without deleting anything.
        dialog.setCancelable(true);
        dialog.setProductDialogListener(new ProductDialog.ProductDialogListener() {
            @Override
            public void onButtonClick(int index) {
                dialog.dismiss();
                if(index == 1){
                    // Index 1 is the confirm button; the loading dialog opened here is closed in
                    // onUserDelete, and the cast needs mPresenter to be a UserModelPresenter.
                    LoadingDialog.showDialog(getActivity());
                    ((UserModelPresenter)mPresenter).toUserDelete();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onUserDelete(XMRspBase base) {
        LoadingDialog.dismissDialog();
        // On failure the user stays on this screen with only an error toast.
        if(base.isResult()){
            ToastUtils.showToast(R.string.text_operate_successfully);
            AppBridge.getInstance().onLoginOut();
        }else{
            ToastUtils.showToast(R.string.text_operate_fail);
        }
    }
}
