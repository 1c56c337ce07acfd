/*
 * Lets the user pick devices from XmDeviceManager's digest list and share them with another
 * account at a chosen permission level. initExtras reads the starting level, initView wires the
 * views and pre-fills the input from ShareEmailsCache, and initData builds a filtered list of
 * copied digests for the adapter. Selection changes call checkBtn, which enables the invite
 * button. Both the invite dialog path and the confirm button end in toShareDevice. That method
 * sends the request through XMHttp, caches the target on success and shows a dialog that finishes
 * the activity. The paths share state through mDeviceDigests, permission, text_email and
 * mCallShare.
 */
package com.melvaro.xm_share.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvaro.xm_share.adapter.InviteDeviceSelectAdapter;
import com.melvaro.xm_share.dialog.ShareEditDialog;
import com.melvaro.xm_share.dialog.SharePermissionDialog;
import com.melvaro.xm_share.dialog.ShareSucceedDialog;
import com.melvaro.xm_share.utils.ShareEmailsCache;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvivia.base_mvp.activity.BaseActivity;
import com.jalvivia.linaction.cons.Constans;
import com.jalvivia.linaction.dialog.LoadingDialog;
import com.jalvivia.linaction.manager.XmUserManager;
import com.jalvivia.linaction.mode_share.XmDeviceManager;
import com.jalvivia.linaction.utils.AppLog;
import com.jalvivia.linaction.utils.DateUtils;
import com.jalvivia.linaction.utils.GsonUtils;
import com.jalvivia.linaction.utils.ScreenUtil;
import com.jalvivia.linaction.utils.SoftHideKeyBoardUtil;
import com.jalvivia.linaction.utils.ToastUtils;
import com.jalvivia.linaction.utils.ValidatorUtil;
import com.jalvivia.xm_share.R;
import com.jalvivia.xmapi.XMHttp;
import com.jalvivia.xmapi.bean.DeviceDigest;
import com.jalvivia.xmapi.entity.ShareParams;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.http.HttpCallBack;
import com.jalvivia.xmapi.xm_bean.RspGetUserInfo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/*邀请设备选择*/
public class InviteDeviceSelectActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private TextView mTvInvite;
    private LinearLayout mLayoutRaw;
    private EditText mEtEmail;
    private LinearLayout mLayoutPermissions;
    private TextView mTvDevicePermissions;
    private LinearLayout mLayoutEdit;
    private View mLayoutTop;
    private LinearLayout mLayoutRoot;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    private TextView mTvShareEmailTips;
    private EditText mEtText;
    private TextView mTvInputTips;
    private ImageView mIvEmailList;
    private LinearLayout mLayoutEmails;
    private RecyclerView mRecyclerViewEmails;
    /**
     * Holds copies of the digests that passed the share-level filter. The adapter shows this list,
     * and checkBtn, onClick and toShareDevice all count its select flags to see which devices are
     * chosen.
     */
    private List<DeviceDigest> mDeviceDigests = new ArrayList<>();
    private InviteDeviceSelectAdapter mSelectAdapter;
    SharePermissionDialog mPermissionDialog;
    /**
     * Level sent with every selected device. It defaults to 2 from the extras, which shows the
     * admin label. The permission dialog or the edit dialog's level can overwrite it before a
     * request.
     */
    private int permission;
    private ShareEditDialog mShareEditDialog;
    private ShareSucceedDialog mShareSucceedDialog;
    private TextView mTvErrorYourselfTipsInfo;
    /**
     * Target account for the share request, added to ShareEmailsCache on success. It is written by
     * the focus listener, the confirm click and the edit dialog callback.
     */
    private String text_email;
    /**
     * Request in flight. It is cancelled before a new one starts and cleared in the callback's
     * end().
     */
    private Call mCallShare;
    private View mViewEmpty;

    /**
     * Method reference, so every selection change in the device adapter re-runs checkBtn.
     */
    private InviteDeviceSelectAdapter.OnChangeListener mOnChangeListener = this::checkBtn;

    /**
     * Adapter for the history dropdown. Its rows are strings taken from ShareEmailsCache.
     */
    private BaseQuickAdapter<String, BaseViewHolder> mAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_history_email) {
        @Override
        protected void convert(BaseViewHolder holder, String s) {

            // Hides the divider on the first row, so lines appear only between entries.
            holder.getView(R.id.view_line).setVisibility(holder.getPosition() == 0 ? View.INVISIBLE : View.VISIBLE);
            holder.setText(R.id.a_email, s);
            // Delete removes the entry from the cache and rebinds the adapter from the cache. When
            // the cache becomes empty, it collapses the panel and re-runs initEmailList, which
            // hides the arrow icon because the size is now 0.
            holder.getView(R.id.a_email_delete).setOnClickListener(view -> {
                ShareEmailsCache.getInstance().removeEmailCache(s);
                replaceData(ShareEmailsCache.getInstance().getEmails());

                if (ShareEmailsCache.getInstance().getSize() == 0) {
                    checkShowList(false);
                    initEmailList();
                }
            });

            // Tapping a row copies it into the input, puts the cursor at the end and collapses the
            // dropdown.
            holder.getConvertView().setOnClickListener(view -> {
                mEtEmail.setText(s);
                mEtEmail.requestFocus();
                mEtEmail.setSelection(mEtEmail.getText().length());
                checkShowList(false);
            });

        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_device;
    }

    @Override
    protected void initView() {
        super.initView();
        mRecyclerView = findViewById(R.id.recycler_view);
        mTvInvite = findViewById(R.id.tv_invite);
        mTvInvite.setOnClickListener(this);
        mLayoutRaw = findViewById(R.id.layout_raw);
        mEtEmail = findViewById(R.id.et_email);
        mLayoutPermissions = findViewById(R.id.layout_permissions);
        mTvDevicePermissions = findViewById(R.id.tv_device_permissions);
        mLayoutPermissions.setOnClickListener(this);
        mLayoutEdit = findViewById(R.id.layout_edit);
        mLayoutTop = findViewById(R.id.layout_top);
        mLayoutRoot = findViewById(R.id.layout_root);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvConfirm = findViewById(R.id.tv_confirm);
        mTvShareEmailTips = findViewById(R.id.tv_share_email_tips);
        mEtText = findViewById(R.id.et_text);
        mTvInputTips = findViewById(R.id.tv_input_tips);
        mIvEmailList = findViewById(R.id.iv_email_list);
        mLayoutEmails = findViewById(R.id.layout_emails);
        mRecyclerViewEmails = findViewById(R.id.recycler_view_emails);
        mTvErrorYourselfTipsInfo = findViewById(R.id.tv_error_yourself_tips_info);
        mTvInputTips.setVisibility(View.GONE);
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
        // A tap on the content area goes through onClick, which clears input focus and hides the
        // keyboard even though no branch matches.
        findViewById(R.id.layout_content).setOnClickListener(this::onClick);

        mEtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Colours the confirm text in the theme colour only while ValidatorUtil.isMobile
                // accepts the second input, and grey otherwise.
                boolean mobile = ValidatorUtil.isMobile(charSequence.toString());
                mTvConfirm.setTextColor(getResources().getColor(mobile ? R.color.color_theme : R.color.c_999));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mEtEmail.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent event) {
                AppLog.log("keyCode:" + i);
                // Enter only hides the keyboard. Returning false leaves the key event to the
                // field's normal handling.
                if (i == KeyEvent.KEYCODE_ENTER) {
                    try {
                        SoftHideKeyBoardUtil.hideInput(view);
                    } catch (Exception e) {
                    }
                }
                return false;
            }
        });

        initEmailList();


        // Runs both when the field gains focus and when it loses it. Empty input hides the tip.
        // Input equal to Constans.TempData.user_id shows the self-share tip, and that check wins
        // over the format check. Otherwise the format tip appears when ValidatorUtil.isMobile
        // rejects the text.
        mEtEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                text_email = mEtEmail.getText().toString().trim();
                if (TextUtils.isEmpty(text_email)) {
                    //邮箱为空
                    mTvErrorYourselfTipsInfo.setVisibility(View.GONE);
                    return;
                }
                boolean isEmail = ValidatorUtil.isMobile(text_email);
                if (text_email.equals(Constans.TempData.user_id)) {
                    mTvErrorYourselfTipsInfo.setVisibility(View.VISIBLE);
                    mTvErrorYourselfTipsInfo.setText(R.string.text_share_yourself);
                    return;
                }
                if (!isEmail) {
                    mTvErrorYourselfTipsInfo.setVisibility(View.VISIBLE);
                    mTvErrorYourselfTipsInfo.setText(R.string.text_tips_error_email);
                }
            }

        });

        mEtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit hides the tip until the next focus change. checkBtn here depends only
                // on device selection, not on the text.
                mTvErrorYourselfTipsInfo.setVisibility(View.GONE);
                checkBtn();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Pre-fills the input with the first cached entry, which fires the text watcher above.
        List<String> emails = ShareEmailsCache.getInstance().getEmails();
        if (emails.size() > 0) {
            mEtEmail.setText(emails.get(0));
        }

    }

    @Override
    protected void initExtras(Intent intent) {
        super.initExtras(intent);
        // With no extra, the level is 2, so checkPermissionString shows the admin label.
        permission = intent.getIntExtra("key_share_permission", 2);
    }

    /**
     * Can run again after the cache empties. The arrow icon is visible only while the cache has
     * entries, and the listeners and adapter are simply set again.
     */
    private void initEmailList() {
        int size = ShareEmailsCache.getInstance().getSize();
        mIvEmailList.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
        mIvEmailList.setOnClickListener(this::onClick);
        mLayoutEmails.setOnClickListener(this::onClick);
        mRecyclerViewEmails.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerViewEmails.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        super.initData();
        // The filtered list must be filled before replaceData at the end of this method hands it
        // to the adapter.
        initDeviceLice();
        setTitleBarTransparentColor();
        setTitleBarText(R.string.text_share);
        checkPermissionString();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSelectAdapter = new InviteDeviceSelectAdapter();
        mRecyclerView.setAdapter(mSelectAdapter);
        mSelectAdapter.setOnChangeListener(mOnChangeListener);
        // Stores the logged-in user's id so the focus listener can flag an attempt to share with
        // oneself. It stays unchanged when no user info is held.
        if(XmUserManager.get().getXmRspUserInfo() != null){
            Constans.TempData.user_id = XmUserManager.get().getXmRspUserInfo().getUser_id();
        }

        // Shown when no digest passed the share-level filter.
        mSelectAdapter.setEmptyView(getEmptyViewDeviceList());
        mSelectAdapter.replaceData(mDeviceDigests);

    }

    private void initDeviceLice() {
        // Clears the select flag on the object returned by copy(), not on the manager's digest, so
        // every device starts unselected here.
        List<DeviceDigest> digestList = XmDeviceManager.get().getDigestList();
        for (DeviceDigest digest : digestList) {
            AppLog.log(GsonUtils.toJson(digest));
            // only devices with a share level below 2 can be shared
            if (digest.getShare_level() >= 2) continue;
            DeviceDigest digest2 = digest.copy();
            mDeviceDigests.add(digest2);
            digest2.setSelect(false);
        }

    }

    @Override
    protected void onDestroy() {
        // Dismisses any open dialogs before the activity goes away, so no dialog window outlives
        // it.
        if (mPermissionDialog != null) mPermissionDialog.dismiss();
        if (mShareSucceedDialog != null) mShareSucceedDialog.dismiss();
        if (mShareEditDialog != null) mShareEditDialog.dismiss();
        super.onDestroy();
    }

    private void checkPermissionString() {
        // 2 = admin, otherwise guest
        String permissionText = getString(permission == 2 ? R.string.text_admin : R.string.text_guest);
        mTvDevicePermissions.setText(permissionText);
    }

    @Override
    public void onClick(View view) {
        // Every click first clears focus from the input, which fires the focus listener's
        // validation. It then moves focus to the invite button and hides the keyboard.
        mEtEmail.clearFocus();
        mTvInvite.requestFocus();
        SoftHideKeyBoardUtil.hideInput(view);
        if (view.getId() == R.id.tv_invite) {
            // When DateUtils.isInterceptor() returns true, the click is dropped.
            if (DateUtils.isInterceptor()) return;
            // Counts the selection again so that an empty selection gets a toast instead of a
            // dialog.
            int count = 0;
            for (DeviceDigest digest : mDeviceDigests) {
                if (digest.isSelect()) count++;
            }
            if (count == 0) {
                ToastUtils.showToast(R.string.text_select_invite_device);
                return;
            }

            // The dialog is built once and reused. Its listener reads the dialog's current phone
            // and level each time it fires.
            if (mShareEditDialog == null) {
                mShareEditDialog = new ShareEditDialog(getActivity());
                mShareEditDialog.setOnDialogListener(dialog -> {
                    String sharePhone = mShareEditDialog.getSharePhone();

                    // Checks run in order: empty input, then ValidatorUtil.isMobile, then a match
                    // with the current user's id. Each failure shows a toast and keeps the dialog
                    // open.
                    if (TextUtils.isEmpty(sharePhone)) {
                        ToastUtils.showToast(R.string.text_share_phone_input);

                        return;

                    }

                    if (!ValidatorUtil.isMobile(sharePhone)) {
                        ToastUtils.showToast(R.string.text_phone_input);
                        return;

                    }

                    RspGetUserInfo xmRspUserInfo = XmUserManager.get().getXmRspUserInfo();
                    if(xmRspUserInfo != null){
                        if(sharePhone.equals(xmRspUserInfo.getUser_id())){
                            ToastUtils.showToast(R.string.text_share_yourself);
                            return;
                        }
                    }

                    // The dialog's level replaces the field for this request. The permission label
                    // is not refreshed, so the screen can show a different level from the one
                    // sent.
                    permission = mShareEditDialog.getShare_lv();
                    text_email = sharePhone;
                    toShareDevice();
                });
            }
            mShareEditDialog.show();
        } else if (view.getId() == R.id.tv_cancel) {
        } else if (view.getId() == R.id.tv_confirm) {
            // Confirm path: reads the main input and shows mTvInputTips when
            // ValidatorUtil.isMobile rejects it, otherwise shares with that value.
            text_email = mEtEmail.getText().toString().trim();
            boolean isEmail = ValidatorUtil.isMobile(text_email);
            mTvInputTips.setVisibility(isEmail ? View.GONE : View.VISIBLE);
            if (!isEmail) return;
            toShareDevice();
        } else if (view.getId() == R.id.layout_permissions) {
            // A new dialog is built on each tap after dismissing the old one. The callback uses
            // the qualified this because its parameter hides the field.
            if (mPermissionDialog != null) mPermissionDialog.dismiss();
            mPermissionDialog = new SharePermissionDialog(getActivity(), new SharePermissionDialog.OnPermissionListener() {
                @Override
                public void onPermission(int permission) {
                    InviteDeviceSelectActivity.this.permission = permission;
                    checkPermissionString();
                }
            });
            mPermissionDialog.setCurPer(permission);
            mPermissionDialog.show();
        } else if (view.getId() == R.id.iv_email_list) {
            // Places the dropdown 58dp below the input's top edge in window coordinates, then
            // toggles it against its current visibility.
            int[] idsVal = new int[2];
            mEtEmail.getLocationInWindow(idsVal);
            mLayoutEmails.setY(idsVal[1] + ScreenUtil.dp2px(58));
            checkShowList(mLayoutEmails.getVisibility() != View.VISIBLE);
        } else if (view.getId() == R.id.layout_emails) {
            SoftHideKeyBoardUtil.hideInput(view);
            checkShowList(false);
        }
    }

    /**
     * Animates the dropdown over 300 ms. The target height is rows × 54dp + 10dp, so three cached
     * entries give 172dp. Opening grows the height from 0 to the target, turns the arrow from 0°
     * to 180° and fades the background alpha from 0 to 255. Closing reverses the height and fade,
     * turns the arrow from 180° to 360°, and sets the panel INVISIBLE on the final frame.
     */
    private void checkShowList(boolean isShow) {
        // The data is refreshed only when opening. Closing uses the rows already bound to compute
        // the height it shrinks from.
        if (isShow) mAdapter.replaceData(ShareEmailsCache.getInstance().getEmails());

        SoftHideKeyBoardUtil.hideInput(mLayoutEmails);
        if (isShow) mLayoutEmails.setVisibility(View.VISIBLE);

        int itemSize = mAdapter.getData() == null ? 0 : mAdapter.getData().size();
        int height = itemSize * ScreenUtil.dp2px(54) + ScreenUtil.dp2px(10);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float curVal = animation.getAnimatedFraction();
                float rotate = isShow ? curVal * 180 : curVal * 180 + 180;
                mIvEmailList.setRotation(rotate);
                ViewGroup.LayoutParams layoutParams = mRecyclerViewEmails.getLayoutParams();
                layoutParams.height = (int) (isShow ? height * curVal : height * (1 - curVal));
                mRecyclerViewEmails.setLayoutParams(layoutParams);
                if (!isShow && curVal == 1f) mLayoutEmails.setVisibility(View.INVISIBLE);

                float alpha = isShow ? curVal * 255f : 255f * (1 - curVal);
                mLayoutEmails.setBackgroundColor(Color.argb((int) alpha, 249, 249, 249));

            }
        });
        animator.start();
    }

    /**
     * Cancels any earlier request first, so only one share call is live. It then sends each
     * selected device's serial with the current permission to text_email.
     */
    private void toShareDevice() {
        LoadingDialog.showDialog(getActivity());
        if (mCallShare != null) {
            mCallShare.cancel();
            mCallShare = null;
        }
        List<ShareParams> deviceSns = new ArrayList<>();
        for (DeviceDigest digest : mDeviceDigests) {
            if (!digest.isSelect()) continue;
            deviceSns.add(new ShareParams(digest.getDevice_sn(), permission));
        }
        mCallShare = XMHttp.toAddShareDevice(text_email, deviceSns, new HttpCallBack<XMRspBase>() {

            @Override
            public void success(XMRspBase rspBase) {
                // Ignores responses that arrive after the activity is destroyed.
                if (isDestroyed()) return;
                // RESULT_OK is set for any response, before result is checked. showOperatingResult
                // is called for every response as well.
                InviteDeviceSelectActivity.this.setResult(RESULT_OK);
                showOperatingResult(rspBase);
                // Only a true result dismisses the edit dialog, caches the target for the history
                // list and shows the success dialog, whose button finishes the activity.
                if (rspBase.isResult()) {
                    if (mShareEditDialog != null) mShareEditDialog.dismiss();
                    ShareEmailsCache.getInstance().addEmailCache(text_email);
                    if (mShareSucceedDialog == null) {
                        mShareSucceedDialog = new ShareSucceedDialog(getActivity());
                        mShareSucceedDialog.setOnDialogListener(dialog -> {
                            mShareSucceedDialog.dismiss();
                            finish();
                        });
                    }
                    mShareSucceedDialog.show();
                }
            }

            @Override
            public void error(String msg) {
                ToastUtils.showToast(msg);
            }


            @Override
            public void end() {
                super.end();
                // Runs after success or error. It clears the stored call so the next share does
                // not cancel a finished request, and closes the loading dialog opened in
                // toShareDevice.
                mCallShare = null;
                LoadingDialog.dismissDialog();
            }
        });
    }

    private View getEmptyViewDeviceList() {
        // Inflated on first use and reused after that.
        if (mViewEmpty == null) mViewEmpty = View.inflate(getActivity(), R.layout.view_device_share_empty, null);
        return mViewEmpty;
    }

    /**
     * The invite button is enabled with the theme background when at least one device is selected,
     * and disabled with the dark background when none is.
     */
    private void checkBtn() {
        int count = 0;
        for (DeviceDigest digest : mDeviceDigests) {
            if (digest.isSelect()) count++;
        }
        if (count > 0) {
            mTvInvite.setEnabled(true);
            mTvInvite.setBackgroundResource(R.drawable.bg_btn_theme_r10);
        } else {
            mTvInvite.setEnabled(false);
            mTvInvite.setBackgroundResource(R.drawable.bg_theme_dark_r10);
        }
    }
}
