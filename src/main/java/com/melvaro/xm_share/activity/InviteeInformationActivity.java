/*
 * Shows one share entry received from the list screen: the invitee id, status, the owner's devices
 * with the shared ones preselected, and the permission. The title-bar button toggles edit mode,
 * and back also leaves it. Edit mode exposes device selection, a permission picker, save and
 * delete. Save sends every selected device with the single current permission value, and delete
 * asks for confirmation first. Both requests go through the presenter, and on success the screen
 * sets RESULT_OK so the caller reloads. The fields isEdit, state, permission and the arrow's tag
 * together decide what initEdit shows.
 */
package com.melvaro.xm_share.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvaro.xm_share.adapter.ShareDeviceAdapter;
import com.melvaro.xm_share.dialog.SharePermissionDialog;
import com.melvaro.xm_share.entity.SharePayload;
import com.melvaro.xm_share.presenter.InviteEditPresenter;
import com.melvaro.xm_share.view.InviteEditView;
import com.jalvivia.base_mvp.activity.MVPActivity;
import com.jalvivia.linaction.dialog.LoadingDialog;
import com.jalvivia.linaction.dialog.ProductDialog;
import com.jalvivia.linaction.mode_share.XmDeviceManager;
import com.jalvivia.linaction.utils.ToastUtils;
import com.jalvivia.xm_share.R;
import com.jalvivia.xmapi.bean.DeviceDigest;
import com.jalvivia.xmapi.entity.ShareParams;
import com.jalvivia.xmapi.entity.XMRspBase;

import java.util.ArrayList;
import java.util.List;

public class InviteeInformationActivity extends MVPActivity<InviteEditPresenter> implements InviteEditView {

    private TextView mTvEmail;
    private TextView mTvStatus;
    private TextView mTvPermission;
    private TextView mTvPermissionTips;

    private RecyclerView mRecyclerView;
    private ShareDeviceAdapter mShareDeviceAdapter;
    private ImageView mIvTitleRight;
    private ImageView mIvRight;
    /**
     * Passed under key_intent_name. When it is missing, initData returns early and no adapter is
     * created.
     */
    SharePayload.ListDTO mShareItem;
    /**
     * Selection flags are read from these objects in toSaveEdit and in mOnChangeListener, and the
     * same list is handed to the adapter.
     */
    private List<DeviceDigest> devices = new ArrayList<>();
    private boolean isEdit;
    /**
     * Starts at 3 (the guest label) and is lowered in initData to the smallest level among shared
     * devices; for example, levels 3 and 2 give 2.
     */
    private int permission = 3;
    /**
     * The entry's status. 1 shows as shared, anything else as waiting. With 1, the permission
     * picker is blocked and save is not disabled when entering edit mode.
     */
    int state = 0;
    private TextView mTvSaveShare;
    private TextView mTvDeleteShare;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_invitee_information;
    }

    @Override
    protected InviteEditPresenter getPresenter() {
        return new InviteEditPresenter(this);
    }

    @Override
    protected void initExtras(Intent intent) {
        super.initExtras(intent);
        mShareItem = (SharePayload.ListDTO) intent.getSerializableExtra("key_intent_name");
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleBarText(R.string.text_share);
        mTvEmail = findViewById(R.id.tv_email);
        mTvStatus = findViewById(R.id.tv_status);
        mTvPermission = findViewById(R.id.tv_permission);
        mTvPermissionTips = findViewById(R.id.tv_permission_tips);
        mRecyclerView = findViewById(R.id.recycler_view);
        mIvRight = findViewById(R.id.iv_right_a);
        mTvSaveShare = findViewById(R.id.tv_save_share);
        mTvDeleteShare = findViewById(R.id.tv_delete_share);
        mTvDeleteShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String[] strBtn = {getString(R.string.text_cancel), getString(R.string.text_confirm)};
                final int[] colors = {getResources().getColor(R.color.color_text_default), getResources().getColor(R.color.color_theme)};
                String tips = getString(R.string.text_invitee_delete_tips);
                String msg = String.format(tips, mShareItem.getUser_id());
                final ProductDialog dialog = new ProductDialog.Build().title(getString(R.string.text_tips)).msg(msg).buttons(strBtn).buttonColors(colors).build(getActivity());
                dialog.setProductDialogListener(i -> {
                    dialog.dismiss();
                    // Index 1 is the confirm button, matching the strBtn order. The loading dialog
                    // is closed in onShareDelete.
                    if (i == 1) {
                        LoadingDialog.showDialog(getActivity());
                        mPresenter.toDeleteShare(mShareItem.getUser_id());
                    }
                });
                dialog.show();
            }
        });
        findViewById(R.id.layout_permissions).setOnClickListener(view -> {
            // The picker opens only in edit mode, with the arrow visible, and while the share is
            // not in state 1.
            if (!isEdit) {
                return;
            }
            if (mIvRight.getVisibility() == View.GONE) {
                return;
            }
            if (state == 1) {
                return;
            }
            // Only the latest dialog is kept in the field, so an older one is closed here;
            // onDestroy can close only the one referenced.
            if (mPermissionDialog != null) {
                mPermissionDialog.dismiss();
            }
            mPermissionDialog = new SharePermissionDialog(getActivity(), new SharePermissionDialog.OnPermissionListener() {
                @Override
                public void onPermission(int permission) {
                    // The choice is only stored and relabelled here. It reaches the server only
                    // through toSaveEdit.
                    InviteeInformationActivity.this.permission = permission;
                    checkPermissionString();
                }
            });
            mPermissionDialog.setCurPer(permission);
            mPermissionDialog.show();
        });
        findViewById(R.id.tv_save_share).setOnClickListener(view -> toSaveEdit());
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        View inflate = View.inflate(getActivity(), R.layout.view_title_right_image, null);
        mTitleBar.setRightView(inflate);
        mIvTitleRight = inflate.findViewById(R.id.iv_title_right);
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isEdit) {
                    isEdit = false;
                } else {
                    isEdit = true;
                }
                initEdit();
            }
        });
    }

    /**
     * Builds one ShareParams per selected device, all with the same permission. For example, two
     * of three devices selected with permission 2 gives two entries at level 2. With nothing
     * selected, it shows a toast and sends no request.
     */
    private void toSaveEdit() {
        List<ShareParams> list = new ArrayList<>();
        for (DeviceDigest item : devices) {
            if (item.isSelect()) {
                list.add(new ShareParams(item.getDevice_sn(), permission));
            }
        }
        if (list.size() == 0) {
            ToastUtils.showToast(R.string.text_select_invite_device);
            return;
        }
        LoadingDialog.showDialog(getActivity());
        mPresenter.toShareDeviceEdit(mShareItem.getUser_id(), list);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode and closes the screen only on a second press.
        if (isEdit) {
            isEdit = false;
            initEdit();
        } else {
            super.onBackPressed();
        }
    }

    SharePermissionDialog mPermissionDialog;

    @Override
    protected void onDestroy() {
        if (mPermissionDialog != null) {
            mPermissionDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Counts the selected devices and enables save only when the count is above zero. The disabled
     * look uses the translucent colour (alpha 102 of 255) also used by initEdit.
     */
    private ShareDeviceAdapter.OnChangeListener mOnChangeListener = new ShareDeviceAdapter.OnChangeListener() {
        @Override
        public void onChange() {
            int count = 0;
            for (DeviceDigest item : devices) {
                if (item.isSelect()) {
                    ++count;
                }
            }
            if (count > 0) {
                mTvSaveShare.setEnabled(true);
                mTvSaveShare.setTextColor(getResources().getColor(R.color.color_theme));
            } else {
                mTvSaveShare.setEnabled(false);
                mTvSaveShare.setTextColor(Color.argb(102, 0, 153, 122));
            }
        }
    };


    @Override
    public void initData() {
        super.initData();
        if (mShareItem == null) {
            return;
        }
        List<SharePayload.ListDTO.SharedListDTO> shared_list = mShareItem.getShared_list();
        List<DeviceDigest> deviceDigests = XmDeviceManager.get().getCameraDigestList();
        // Only devices at share level 1 are listed. Each is added as item.copy() with its
        // selection cleared, then reselected if its sn appears in shared_list.
        for (DeviceDigest item : deviceDigests) {
            //设备只有拥有者可以批量添加
            if (item.getShare_level() == 1) {
                DeviceDigest cp = item.copy();
                cp.setSelect(false);
                for (SharePayload.ListDTO.SharedListDTO share : shared_list) {
                    if (item.getDevice_sn().equals(share.getSn())) {
                        //已被分享，设为默认
                        cp.setSelect(true);
                        break;
                    }
                }
                devices.add(cp);

            }
        }

        state = mShareItem.getStatus();
        for (SharePayload.ListDTO.SharedListDTO share : shared_list) {
            // The lowest level across all shared devices wins; with no shared devices, permission
            // stays 3.
            if (share.getLevel() < permission) {
                permission = share.getLevel();
            }
        }
        checkPermissionString();
        // A null tag means every shared level is 3. initEdit shows the arrow only then; for
        // example, levels {3,2} give tag 1 and the picker stays unavailable.
        mIvRight.setTag(permission == 3 ? null : 1);
        mTvEmail.setText(mShareItem.getUser_id());
        mTvStatus.setText(state == 1 ? R.string.text_shared : R.string.text_waiting);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mShareDeviceAdapter = new ShareDeviceAdapter();
        mRecyclerView.setAdapter(mShareDeviceAdapter);
        mShareDeviceAdapter.replaceData(devices);
        mShareDeviceAdapter.setState(state);
        mShareDeviceAdapter.setOnChangeListener(mOnChangeListener);
        initEdit();
    }

    private void checkPermissionString() {
        String permissionTips = getString(permission == 2 ? R.string.text_admin : R.string.text_guest);
        mTvPermission.setText(permissionTips);
        permissionTips = getString(permission == 3 ? R.string.text_permission_guest_tips1 : R.string.text_permission_admin_tips1);
        mTvPermissionTips.setText(permissionTips);
    }

    /**
     * Applies isEdit to the arrow, the save and delete buttons, the adapter's edit flag and the
     * title-bar icon. It needs mShareDeviceAdapter, which initData creates.
     */
    private void initEdit() {
        if (isEdit) {
            if (mIvRight.getTag() == null && state != 1) {
                mIvRight.setVisibility(View.VISIBLE);
            }
            mTvSaveShare.setVisibility(View.VISIBLE);
            // Outside state 1, save starts disabled until a selection change makes
            // mOnChangeListener enable it.
            if (state != 1) {
                mTvSaveShare.setEnabled(false);
                mTvSaveShare.setTextColor(Color.argb(102, 0, 153, 122));
            }
            mTvDeleteShare.setVisibility(View.VISIBLE);
        } else {
            mIvRight.setVisibility(View.GONE);
            mTvSaveShare.setVisibility(View.GONE);
            mTvDeleteShare.setVisibility(View.GONE);
        }
        mShareDeviceAdapter.setEdit(isEdit);
        mShareDeviceAdapter.notifyDataSetChanged();

        // The icon is assigned in initTitleBar, so it is checked before use.
        if (mIvTitleRight != null) {
            if (isEdit) {
                mIvTitleRight.setVisibility(View.GONE);
            } else {
                mIvTitleRight.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onShareDeviceEdit(XMRspBase rspBase) {
        LoadingDialog.dismissDialog();
        if (rspBase.isResult()) {
            // Lets InviteMainActivity's onActivityResult reload the list.
            setResult(RESULT_OK);
            isEdit = false;
            initEdit();
            // The tag is recomputed from the saved permission, so after saving admin (2) the arrow
            // stays hidden in later edit sessions.
            mIvRight.setTag(permission == 3 ? null : 1);
            mIvRight.setVisibility(View.GONE);
        }
        showOperatingResult(rspBase);
    }

    @Override
    public void onShareDelete(XMRspBase rspBase) {
        LoadingDialog.dismissDialog();
        if (rspBase.isResult()) {
            // The result is set and the screen closes 500 ms later, after showOperatingResult
            // below has already run.
            mTitleBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setResult(RESULT_OK);
                    finish();
                }
            },500);
        }
        showOperatingResult(rspBase);
    }
}
