/*
 * An account screen that shows the signed-in user's nickname, masked user id and avatar, and lets
 * the user rename, reset the password, change the avatar, open account deletion or log out. Row
 * clicks open lazily built dialogs whose button indexes call the presenter, and each presenter
 * result returns through an on… callback that closes the loading dialog and either refreshes the
 * screen or shows the error. An avatar change is a chain: a chooser dialog, then a camera or
 * gallery request, then a crop request, then an upload. The chain is tied together by the three
 * request codes and by the file and URI fields, which must be set before each result arrives.
 */
package com.quavorio.android.activity.basics;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.quavorio.android.R;
import com.quavorio.android.dialog.EditPasswordDialog;
import com.quavorio.android.dialog.NiceNameDialog;
import com.quavorio.android.dialog.SelectAvatarDialog;
import com.mylhyl.acp.AcpListener;
import com.xm.xm_mqtt.XmMqttManager;
import com.jalvivia.PushManager;
import com.jalvivia.linaction.dialog.BaseDialog;
import com.jalvivia.linaction.dialog.LoadingDialog;
import com.jalvivia.linaction.dialog.ProductDialog;
import com.jalvivia.linaction.manager.XmUserManager;
import com.jalvivia.linaction.mode_share.AppBridge;
import com.jalvivia.linaction.utils.AppFileUtil;
import com.jalvivia.linaction.utils.AppLog;
import com.jalvivia.linaction.utils.DateUtils;
import com.jalvivia.linaction.utils.GlideUtils;
import com.jalvivia.linaction.utils.PermissionsUtils;
import com.jalvivia.linaction.utils.SpUtils;
import com.jalvivia.linaction.utils.ToastUtils;
import com.jalvivia.linaction.utils.ValidatorUtil;
import com.jalvivia.xm_login.activity.BaseUserModelActivity;
import com.jalvivia.xm_login.presenter.UserModelPresenter;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.xm_bean.RspGetUserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserInfoActivity extends BaseUserModelActivity implements View.OnClickListener{
    private LinearLayout mLayoutPhoto;
    private ImageView mIvUserIcon;
    private LinearLayout mLayoutNiceName;
    private TextView mTvUserName;
    private LinearLayout mLayoutEmail;
    private TextView mTvUserEmail;
    private LinearLayout mLayoutPassword;
    private LinearLayout mLayoutDeleteAccount;
    private TextView mBtLogout;

    private NiceNameDialog mNiceNameDialog;
    private EditPasswordDialog mEditPasswordDialog;
    private String text_nice_name;

    /**
     * Request codes that onActivityResult dispatches on; each must stay distinct so camera,
     * gallery and crop results are not confused.
     */
    private final int TAKE_PICTURE = 0;
    private final int RESULT_LOAD_IMAGE = 1;
    private final int CUT_PHOTO_REQUEST_CODE = 2;
    private String nick_name;
    private RspGetUserInfo mUserInfo;
    /**
     * Destination of the crop step; it is set in startPhotoZoom and its path is uploaded when the
     * crop result returns.
     */
    File outputFile;
    Uri mPhotoUri;
    /**
     * The leading slash still yields a child of the parent directory when passed to new
     * File(parent, child); the same name is reused, so each crop overwrites the previous one.
     */
    private final String fileName = "/format.JPEG";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected UserModelPresenter getPresenter() {
        return new UserModelPresenter(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleBarText(R.string.text_account_info);
        setTitleBarActivityColor();

        mLayoutPhoto = findViewById(R.id.layout_photo);
        mIvUserIcon = findViewById(R.id.iv_user_icon);
        mLayoutNiceName = findViewById(R.id.layout_nice_name);
        mTvUserName = findViewById(R.id.tv_user_name);
        mLayoutEmail = findViewById(R.id.layout_email);
        mTvUserEmail = findViewById(R.id.tv_user_email);
        mLayoutPassword = findViewById(R.id.layout_password);
        mLayoutDeleteAccount = findViewById(R.id.layout_delete_account);
        mBtLogout = findViewById(R.id.bt_logout);

        mLayoutPhoto.setOnClickListener(this::onClick);
        mLayoutNiceName.setOnClickListener(this::onClick);
        mLayoutEmail.setOnClickListener(this::onClick);
        mLayoutPassword.setOnClickListener(this::onClick);
        mLayoutDeleteAccount.setOnClickListener(this::onClick);
        mBtLogout.setOnClickListener(this::onClick);
    }

    @Override
    public void initData() {
        // Reads the cached user info; when it is null every view keeps its layout defaults, and
        // later clicks on the password row do nothing.
        mUserInfo = XmUserManager.get().getXmRspUserInfo();
        if (mUserInfo != null) {
            nick_name = mUserInfo.getNickname();
            mTvUserName.setText(mUserInfo.getNickname());
            // The email row shows the user id as masked by the presenter, not an email field.
            mTvUserEmail.setText(mPresenter.getHidePhone(mUserInfo.getUser_id()));
            // The avatar comes from a local file path; if no bitmap can be decoded the placeholder
            // icon is loaded instead.
            Bitmap bitmap = AppFileUtil.getFileToBitmap(XmUserManager.get().getUserAvatar());
            if (bitmap != null) {
                GlideUtils.loadCircleImage(bitmap, mIvUserIcon, R.mipmap.user_icon);
            } else {
                GlideUtils.loadCircleImage(Integer.valueOf(R.mipmap.user_icon), mIvUserIcon, R.mipmap.user_icon);
            }
        }
    }

    @Override
    public void onClick(final View v) {
        // When DateUtils.isInterceptor() reports true the click is dropped, before any dialog or
        // request starts.
        if (DateUtils.isInterceptor())
            return;
        switch (v.getId()) {
            case R.id.layout_photo: //头像
                toSelectPicture();
                break;
            case R.id.layout_nice_name: //昵称
                // The dialog and its listener are built once and reused; only the prefilled
                // nickname is refreshed on each show.
                if (null == mNiceNameDialog) {
                    mNiceNameDialog = new NiceNameDialog(getActivity());
                    mNiceNameDialog.setOnDialogListener(new BaseDialog.OnDialogListener() {
                        @Override
                        public void onIndex(int index) {
                            // Index 1 submits; any other index just closes the dialog. On submit
                            // the dialog stays open until onUpdateUserInfo succeeds.
                            if (index == 1) {
                                // Kept in a field because onUpdateUserInfo writes this value into
                                // the cached user info after the server accepts it.
                                text_nice_name = mNiceNameDialog.getName();
                                if (TextUtils.isEmpty(text_nice_name)) {
                                    ToastUtils.showToast(R.string.text_nick_name_input);
                                    return;
                                }
                                LoadingDialog.showDialog(getActivity());
                                mPresenter.toUpdateUserInfo(null, text_nice_name, null, null);
                            } else {
                                mNiceNameDialog.dismiss();
                            }
                        }
                    });
                }
                mNiceNameDialog.setNickName(nick_name);
                mNiceNameDialog.show();
                break;
            case R.id.layout_email: //邮箱
                break;
            case R.id.layout_password: //密码
                // The password dialog needs the user id for both the code request and the reset,
                // so it is never shown without user info.
                if (null == mUserInfo) break;
                if (null == mEditPasswordDialog) {
                    mEditPasswordDialog = new EditPasswordDialog(getActivity());
                    mEditPasswordDialog.setOnDialogListener(new BaseDialog.OnDialogListener() {
                        @Override
                        public void onIndex(int index) {
                            if (index == 1) {
                                String new_psw = mEditPasswordDialog.getNewPassword();
                                String verifyCode = mEditPasswordDialog.getVerifyCode();

                                // Checks are ordered so a password rule failure is reported before
                                // a missing code.
                                if (!ValidatorUtil.isPasswordLindo(new_psw)) {
                                    mEditPasswordDialog.showPasswordError();
                                    return;
                                }

                                if (TextUtils.isEmpty(verifyCode)) {
                                    ToastUtils.showToast(R.string.text_verify_input);
                                    return;
                                }

                                LoadingDialog.showDialog(getActivity());
                                mPresenter.toUserEmailForgotPassword(mUserInfo.getUser_id(), "CN", verifyCode, new_psw);
                            } else if (index == 2) {
                                //验证码两次发送至少间隔2分钟
                                long verifyCodeTime = SpUtils.getVerifyCodeTime();
                                long hour_minute = System.currentTimeMillis() - verifyCodeTime;

                                // Example: a code sent 45 s ago gives hour_minute = 45000, which
                                // is not above 120000, so the toast shows 120 - 45 = 75 seconds
                                // left.
                                if (hour_minute > (1000 * 60 * 2)) {
                                    String userName = mUserInfo.getUser_id();
                                    LoadingDialog.showDialog(getActivity());
                                    mPresenter.toGetPhoneVerifyCode(userName, 7, "CN");
                                } else {
                                    ToastUtils.showToast(String.format(getString(R.string.text_retry_time_down), 120 - (hour_minute / 1000)));
                                }
                            } else {
                                mEditPasswordDialog.dismiss();
                            }
                        }
                    });
                }
                mEditPasswordDialog.setPhone(mUserInfo.getUser_id());
                mEditPasswordDialog.show();
                break;
            case R.id.layout_delete_account: //删除账户
                startActivity(AccountActivity.class);
                break;
            case R.id.bt_logout: //退出登录
                showLogoutDialog();
                break;
        }
    }

    private void showLogoutDialog() {
        String[] strings = new String[]{getString(R.string.text_cancel), getString(R.string.text_confirm)};
        int[] buttonColors = new int[]{getResources().getColor(R.color.c_999), getResources().getColor(R.color.color_theme)};
        final ProductDialog dialog = new ProductDialog.Build().
                msg(getString(R.string.text_user_logout_tips)).
                buttons(strings).
                buttonColors(buttonColors).build(getActivity());
        dialog.setCancelable(true);

        dialog.setProductDialogListener(new ProductDialog.ProductDialogListener() {
            @Override
            public void onButtonClick(int which) {
                dialog.dismiss();
                if (which == 1) {
                    LoadingDialog.showDialog(getActivity());
                    PushManager.getInstance().reset();
                    // Push state is reset first, and the logout request follows 200 ms later, with
                    // the loading dialog already shown.
                    mBtLogout.postDelayed(()->{
                        mPresenter.toLogout();
                    }, 200);
                }
            }
        });
        dialog.show();
    }

    void toLoginActivity() {
        XmMqttManager.get().releaseMqtt();
        // MQTT is released right away; the bridge logout is delayed by 500 ms.
        mTitleBar.postDelayed(()->{
                    AppBridge.getInstance().onLoginOut();
        }, 500);
    }

    void toSelectPicture() {
        SelectAvatarDialog selectAvatarDialog = new SelectAvatarDialog(this);
        selectAvatarDialog.show();
        selectAvatarDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        // The choice is acted on only after the chooser closes; type 1 means camera behind a
        // runtime CAMERA permission, type 2 means gallery, and any other type does nothing.
        selectAvatarDialog.setOnDismissListener(dialog -> {
            if (selectAvatarDialog.getType() == 1) {
                PermissionsUtils.setPermission(getActivity(), new AcpListener() {
                    @Override
                    public void onGranted() {
                        toCamera();
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        ToastUtils.showToast(R.string.denied_permission);
                    }
                }, Manifest.permission.CAMERA);
            } else if (selectAvatarDialog.getType() == 2) {
                toPhoto();
            }
        });
    }

    @Override
    public void onLogout(XMRspBase rsp) {
        LoadingDialog.dismissDialog();
        // Logout is finished through the bridge after the server call returns, whatever its result
        // flag.
        AppBridge.getInstance().onLoginOut();
    }

    @Override
    public void onUpdateUserInfo(XMRspBase<RspGetUserInfo> rsp) {
        // The parent callback runs before the loading dialog is closed and the result is handled.
        super.onUpdateUserInfo(rsp);
        LoadingDialog.dismissDialog();
        if (rsp.isResult()) {
            // The cache is patched in place, so the initData call below picks up the new nickname
            // without another fetch.
            XmUserManager.get().getXmRspUserInfo().setNickname(text_nice_name);
            if (null != mNiceNameDialog) {
                mNiceNameDialog.dismiss();
            }
            initData();
            // Other screens listen for this string on the default EventBus to refresh their copy
            // of the user info.
            EventBus.getDefault().post("bus_update_user_info");
        } else {
            showError(rsp);
        }
    }

    @Override
    public void onUserEmailForgotPassword(XMRspBase rsp) {
        LoadingDialog.dismissDialog();
        if (rsp.isResult()) {
            ToastUtils.showToast(R.string.text_password_rest_succeed);
            // After a successful reset a send time is stored and the user is logged out, so the
            // new password must be used to sign in again.
            SpUtils.saveSendCodeTime();
            if (null != mEditPasswordDialog) {
                mEditPasswordDialog.dismiss();
            }
            AppBridge.getInstance().onLoginOut();
        } else {
            showError(rsp);
        }
    }

    @Override
    public void onGetVerifyCode(XMRspBase rsp) {
        super.onGetVerifyCode(rsp);
        LoadingDialog.dismissDialog();
        if (rsp.isResult()) {
            ToastUtils.showToast(R.string.text_verify_send_tips);
        } else {
            showError(rsp);
        }
    }

    @Override
    public void onUploadAvatarInfo(XMRspBase rsp) {
        LoadingDialog.dismissDialog();
        if (rsp.isResult()) {
            // The event is posted before initData reloads the avatar from the local file path.
            EventBus.getDefault().post("bus_update_avatar");
            initData();
        } else {
            showError(rsp);
        }
    }

    /**
     * Camera capture target and the URI handed to the camera; they are separate from outputFile
     * and mPhotoUri, which belong to the crop step.
     */
    private File file;
    private Uri photoUri;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (file != null && file.exists()) {
            AppLog.log("==================");
        }

        switch (requestCode) {
            case TAKE_PICTURE:
                // Cropping needs RESULT_OK from the camera and the capture file on disk.
                if (resultCode == RESULT_OK && file != null && file.exists()) {
                    startPhotoZoom(photoUri);
                }
                break;
            case RESULT_LOAD_IMAGE:
                // The gallery returns the chosen image as the intent data; a null intent or URI
                // skips cropping, and the result code is not checked.
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        startPhotoZoom(selectedImage);
                    }
                }
                break;
            case CUT_PHOTO_REQUEST_CODE:
                // The crop writes to outputFile through EXTRA_OUTPUT with return-data false, so
                // the data intent is only checked for presence and the file path is what gets
                // uploaded.
                if (resultCode == RESULT_OK && data != null && null != outputFile) {
                    String s = outputFile.toString(); //保存在SD卡中
                    LoadingDialog.showDialog(getActivity());
                    mPresenter.toUploadAvatarInfo(s);
                }
                break;
        }
    }

    public void toPhoto() {
        Intent localIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(localIntent, RESULT_LOAD_IMAGE);
    }

    public void toCamera() {
        try {
            // Cleared first so a failed setup leaves no stale capture file for onActivityResult to
            // accept.
            file = null;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String sdcardState = Environment.getExternalStorageState();
            String sdcardPathDir = AppFileUtil.getTemporaryPath();

            AppLog.log("sdcardPathDir = " + sdcardPathDir);

            // The capture file is prepared only when external storage is mounted; otherwise file
            // stays null and no camera intent is started.
            if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
                File newFile = new File(sdcardPathDir);
                if (!newFile.exists()) {
                    boolean mkdirs = newFile.mkdirs();
                    AppLog.log("mkdirs = " + mkdirs);
                }
                // A fixed name, so each capture replaces the previous one.
                file = new File(sdcardPathDir + "/avatar.JPEG");
            }

            if (null != file) {
                photoUri = Uri.fromFile(file);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //通过FileProvider创建一个content类型的Uri
                    photoUri = FileProvider.getUriForFile(this, "com.quavorio.android.fileProvider", file);
                } else {
                    photoUri = Uri.fromFile(file);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, TAKE_PICTURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startPhotoZoom(final Uri uri) {
        if (uri == null) {
            // A null source URI closes the whole activity rather than just skipping the crop.
            finish();
            return;
        }

        Intent intent = new Intent("com.android.camera.action.CROP");
        // From API 29 the source is first copied into app storage, and the crop then reads and
        // writes that same file through one FileProvider URI. If the copy fails, outputFile is
        // null and no crop starts.
        if (Build.VERSION.SDK_INT >= 29) {
            outputFile = uriToFileApiQ(uri, getActivity());
            if (outputFile == null) return;
            mPhotoUri = FileProvider.getUriForFile(getActivity(), "com.quavorio.android.fileProvider", outputFile);
            intent.setDataAndType(mPhotoUri, "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
        } else {
            intent.setDataAndType(uri, "image/*");
            String mSrcPath = AppFileUtil.getPicturePath(false);
            outputFile = new File(mSrcPath, fileName);
            mPhotoUri = Uri.fromFile(outputFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + outputFile.getAbsolutePath()));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Lets the crop app read and write the content URIs handed to it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);

        // Devices whose manufacturer string is exactly "HUAWEI" get their own aspect values; all
        // others get 1:1.
        if (Build.MANUFACTURER.equals("HUAWEI")) {
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        } else {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        // Asks for a 240 by 240 result; return-data false means the image comes back in the output
        // file, not as a bitmap extra.
        intent.putExtra("outputX", 240);
        intent.putExtra("outputY", 240);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        // If no app handles the crop action, the exception is printed and the upload chain simply
        // stops.
        try {
            startActivityForResult(intent, CUT_PHOTO_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a picked or captured image URI into a File. A file URI maps to its path, a content URI
     * is copied into the app's external Pictures directory under fileName, and any other scheme or
     * a failed copy returns null.
     */
    public File uriToFileApiQ(Uri uri, Context context) {
        File file = null;
        if (uri == null) {
            return file;
        }
        //android10以上转换

        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            file = new File(uri.getPath());
        } else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver contentResolver = context.getContentResolver();

            //复制文件到应用沙盒目录
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = contentResolver.openInputStream(uri);
                File cache = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath(), fileName);
                fos = new FileOutputStream(cache);
                // android.os.FileUtils.copy exists only from API 29, which matches the single call
                // site inside the SDK 29 branch.
                FileUtils.copy(is, fos);
                // Assigned only after the copy finishes, so an IOException during open or copy
                // leaves the result null.
                file = cache;
                fos.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }
}
