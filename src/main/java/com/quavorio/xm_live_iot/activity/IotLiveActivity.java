/*
 * Plays a device's live video stream and offers controls for recording, screenshots, two-way talk,
 * volume, voice changing, camera switching, quick replies and opening a lock. Button clicks go to
 * the presenter or to IotManager, and the presenter calls back through onLoading, onLiving,
 * onVideoTime and the on…Result methods, which refresh icons and close dialogs. Connecting and
 * talking both go through one permission callback, which connects when the stream is not live and
 * toggles talk when it is. In portrait the video view is sized and rotated 90 degrees inside a
 * zoom layout, and in landscape the window goes full screen.
 */
package com.quavorio.xm_live_iot.activity;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.quavorio.xm_live_iot.R;
import com.quavorio.xm_live_iot.dialog.OpenLockDialog;
import com.quavorio.xm_live_iot.dialog.QuickReplyDialog;
import com.quavorio.xm_live_iot.dialog.SoundTouchDialog;
import com.quavorio.xm_live_iot.widget.ZoomLayout;
import com.jalvivia.linaction.cons.Constans;
import com.jalvivia.linaction.dialog.BaseDialog;
import com.jalvivia.linaction.dialog.LoadingDialog;
import com.jalvivia.linaction.inteface.OnPermissionCallback;
import com.jalvivia.linaction.utils.AppFileUtil;
import com.jalvivia.linaction.utils.AppLog;
import com.jalvivia.linaction.utils.DateUtils;
import com.jalvivia.linaction.utils.ScreenUtil;
import com.jalvivia.linaction.utils.ThreadPoolUtils;
import com.jalvivia.linaction.utils.ToastUtils;
import com.jalvivia.xm_audio.bean.XMVoiceChangerType;
import com.jalvivia.xm_iot_sdk.IotManager;

import org.greenrobot.eventbus.EventBus;

public class IotLiveActivity extends BaseIotLiveActivity implements View.OnClickListener {


    private ImageView mIvLiveRecord;
    private ImageView mIvLiveCut;
    private ImageView mIvLiveTalk;
    private ImageView mIvLiveVolume;
    private ImageView mIvLiveSoundTouch;
    private LinearLayout mLayoutLiveTabs;
    private TextureView mTextureView;
    private ImageView mIvBack;
    private LinearLayout mLayoutTitle;
    private TextView mTvDeviceName;
    private RelativeLayout mLayoutLiveRoot;
    private ZoomLayout mLayoutZoom;
    private ImageView mIvLoading;
    private LinearLayout mLayoutLoading;
    private LinearLayout mLayoutVideoTime;
    private TextView mTvVideoTime;
    /**
     * Created lazily on first use, then reused so the selected voice type can be shown again each
     * time it opens.
     */
    private com.quavorio.xm_live_iot.dialog.SoundTouchDialog mSoundTouchDialog;
    private QuickReplyDialog mQuickReplyDialog;
    private OpenLockDialog mOpenLockDialog;
    /**
     * Hidden or shown by refreshDoorbellState, depending on the lock state the presenter reports.
     */
    private View layout_lock_open;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weaklive;
    }

    /**
     * Filled by initLayout on every layout pass; heightPortrait sets the vertical offset of the
     * zoom layout in showPortrait.
     */
    private int heightLandscape;
    private int heightPortrait;
    private int widthLandscape;
    private int widthPortrait;

    /**
     * Chooses the talk button's action: when true, onAgreement starts or stops a video call
     * instead of audio talk. It also controls whether the camera preview layout is visible.
     */
    boolean isVideoCall = false;
    private RelativeLayout mLayoutCamera;
    private TextureView mTextureViewCamera;
    /**
     * Camera-switch state: 0 at start, 2 or 1 after a successful switch. It decides the type the
     * next switch request asks for.
     */
    private int camera_replace = 0;


    @Override
    protected void initView() {
        // The base class runs first. The presenter must exist before initTalk and initVideoState
        // below, because both read its state.
        super.initView();

        this.mLayoutLiveRoot = findViewById(R.id.layout_Live_root);
        this.mLayoutZoom = findViewById(R.id.layout_zoom);
        // Touch zooming is turned off, so the zoom layout here only holds and positions the video
        // view.
        mLayoutZoom.setUseTouchEvent(false);
        this.mTextureView = findViewById(R.id.texture_view);
        this.mIvLoading = findViewById(R.id.iv_loading);
        this.mLayoutLoading = findViewById(R.id.layout_loading);
        this.mLayoutTitle = findViewById(R.id.layout_title);
        this.mLayoutLiveTabs = findViewById(R.id.layout_live_tabs);
        this.mTvVideoTime = findViewById(R.id.tv_video_time);
        this.mIvLiveRecord = findViewById(R.id.iv_live_record);
        this.mIvLiveCut = findViewById(R.id.iv_live_cut);
        this.mIvLiveTalk = findViewById(R.id.iv_live_talk);
        this.mIvLiveVolume = findViewById(R.id.iv_live_volume);
        this.mIvLiveSoundTouch = findViewById(R.id.iv_live_sound_touch);
        this.mIvBack = findViewById(R.id.iv_back);
        this.mTvDeviceName = findViewById(R.id.tv_device_name);
        this.mLayoutVideoTime = findViewById(R.id.layout_video_time);
        mLayoutCamera = findViewById(R.id.layout_camera);
        mTextureViewCamera = findViewById(R.id.texture_view_camera);
        mLayoutCamera.setVisibility(isVideoCall ? View.VISIBLE : View.GONE);
        findViewById(R.id.layout_live_record).setOnClickListener(this::onClick);
        findViewById(R.id.layout_live_cut).setOnClickListener(this::onClick);
        findViewById(R.id.layout_live_talk).setOnClickListener(this::onClick);
        findViewById(R.id.layout_live_volume).setOnClickListener(this::onClick);
        findViewById(R.id.layout_live_sound_touch).setOnClickListener(this::onClick);
        findViewById(R.id.layout_live_switch_screen).setOnClickListener(this::onClick);
        findViewById(R.id.layout_live_quick_reply).setOnClickListener(this::onClick);
        layout_lock_open = findViewById(R.id.layout_lock_open);
        layout_lock_open.setOnClickListener(this::onClick);
        mIvBack.setOnClickListener(this::onClick);
        // The player is initialised before initLayout resizes and rotates the texture view it
        // uses.
        mPresenter.initPlayer();
        initLayout();
        initVideoState();
        initTalk();

        // Top padding equal to the status bar height keeps the custom title row below the status
        // bar.
        mLayoutTitle.setPadding(0, ScreenUtil.getStatusHeight(getActivity()), 0, 0);
        IotManager.getInstance().setAPPTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                log("TextureView: onSurfaceTextureAvailable:" + width + "," + height);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                log("TextureView: onSurfaceTextureSizeChanged:" + width + "," + height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning false tells TextureView not to release the SurfaceTexture itself when
                // it is destroyed.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        // Resets the voice changer to none, which matches the starting sound_type of 0.
        IotManager.getInstance().voiceChangerParameters(XMVoiceChangerType.XMVoiceChangerTypeNone, null);
        AppLog.log("vvvvvvv=" + IotManager.getInstance().getXmVersion());
    }

    @Override
    public TextureView getTextureView() {
        // Gives the base class the main video TextureView. This is the same view that showPortrait
        // rotates and onBackPressed captures.
        return this.mTextureView;
    }

    @Override
    public void initData() {
        super.initData();
        // Stores the serial in a shared static field for as long as this screen lives; onDestroy
        // sets it back to null.
        Constans.TempData.sn_live = this.sn;
        getDeviceDigest();
        mTvDeviceName.setVisibility(View.INVISIBLE);
        // Tapping the video switches the camera only while a video call is running; otherwise the
        // tap does nothing.
        mTextureView.setOnClickListener(v -> {
            if (IotManager.getInstance().isVideoCall()) {
                IotManager.getInstance().switchCamera();
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The base title bar is hidden because this layout draws its own title row (layout_title).
        mTitleBar.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a device digest there is nothing to connect to, so neither permissions nor
        // connection are requested.
        if (getDeviceDigest() == null) return;
        if (Build.VERSION.SDK_INT >= 23) {
            // On API 23 and above, connecting waits for the permission result.
            // mPermissionCallback.onAgreement calls startConnect when the stream is not live yet.
            requestPermission(mPermissionCallback, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        } else {
            mPresenter.startConnect(getDeviceDigest());
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Constans.TempData.sn_live = null;
    }

    boolean isLandscape = false;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape sets this flag; portrait and any other orientation count as not
        // landscape.
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // initLayout runs 100 ms later on the title bar's message queue rather than at once, so it
        // reads the decor view size at that later moment.
        mTitleBar.postDelayed(() -> {
            initLayout();
        }, 100);
        dismissAllDialog();
    }


    /**
     * Reads the current decor view size and the screen size, then applies the layout for the
     * current isLandscape value. It runs at start and again after each configuration change.
     */
    private void initLayout() {
        final Window window = getWindow();
        heightLandscape = window.getDecorView().getHeight();
        widthLandscape = window.getDecorView().getWidth();
        heightPortrait = ScreenUtil.getScreenHeight(getActivity());
        widthPortrait = ScreenUtil.getScreenWidth(getActivity());
        log("height:" + heightPortrait + " heightw:" + heightLandscape);

        if (isLandscape) {
            showLandscape();
        } else {
            showPortrait();
        }
    }

    @Override
    public void onBackPressed() {
        // While live, the current frame is grabbed before super.onBackPressed finishes the screen.
        // Saving happens on a pool thread, named after the serial.
        if (mPresenter.isLiving()) {
            String path = sn + ".jpg";
            Bitmap bitmap = mTextureView.getBitmap();
            if (bitmap != null) {
                ThreadPoolUtils.execute(() -> {
                    AppFileUtil.saveBitmap(getActivity(), bitmap, path, false);
                    // The bitmap is recycled only after saveBitmap returns. Afterwards a string
                    // event asks EventBus subscribers to refresh the device list.
                    bitmap.recycle();
                    EventBus.getDefault().post("bus_refresh_device_list");
                });

            }
        }
        dismissAllDialog();
        super.onBackPressed();
    }

    private void showLandscape() {
        // Landscape only hides the navigation bar and sets full screen; the zoom and texture view
        // sizes from the last portrait pass are left as they are.
        hideNavigationBar(getWindow());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Sizes the zoom layout as a 9:16 portrait box the width of the screen, then lays a
     * landscape-shaped texture view inside it and rotates that view 90 degrees to fill the box.
     */
    private void showPortrait() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setStatusBar();
        ViewGroup.LayoutParams params = mLayoutZoom.getLayoutParams();
        int width = ScreenUtil.getScreenWidth(getActivity());
        // Multiplying before dividing keeps integer precision; for example, width 1080 gives
        // height 1080*16/9 = 1920.
        int height = width * 16 / 9;
        params.height = height;
        params.width = width;
        mLayoutZoom.setLayoutParams(params);
        log(" width:" + params.width + " height:" + params.height);
        params = mTextureView.getLayoutParams();
        // Width and height are swapped because the view is rotated next. With a 1080 screen the
        // view is 1920 wide and 1080 high before rotation.
        params.width = height;
        params.height = width;
        mTextureView.setLayoutParams(params);
        log(" width:" + params.width + " height:" + params.height);
        mTextureView.setRotation(90);
        // Rotation turns about the view's centre, so the centre is moved to the box centre. With
        // 1920x1080: Y = (1920-1080)/2 = 420 and X = (1080-1920)/2 = -420, which puts the centre
        // at (540, 960).
        mTextureView.setY((params.width - params.height) / 2);
        mTextureView.setX((width - params.width) / 2);
        // The variable width is reused here for the vertical offset that centres the box on
        // screen. For example, a screen 2340 high with a box 1920 high gives (2340-1920)/2 = 210.
        width = (heightPortrait - height) / 2;
        mLayoutZoom.setX(0);
        mLayoutZoom.setY(width);

    }

    @Override
    protected void onOrientationChange(int rotation) {
        // Sensor callbacks can arrive after the activity is destroyed, so they are ignored at that
        // point.
        if (isDestroyed())
            return;
        // A rotation of 1 asks for landscape, 3 asks for reverse landscape, and any other value
        // asks for portrait.
        switch (rotation) {
            case 1:
            case 3:
                if (isLandscape) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                if (rotation == 1) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
                break;
            default:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void dismissAllDialog() {
        // Only the voice-changer dialog is closed here; the quick-reply and lock dialogs stay as
        // they are.
        if (mSoundTouchDialog != null) mSoundTouchDialog.dismiss();
    }


    @Override
    public void onLiving() {
        mLayoutLoading.setVisibility(View.GONE);
        stopLoadingAnimation(mIvLoading);
        initSoundTouch();
        initTalk();
        initVoiceValue();
        initVideoState();
        mIvBack.setImageResource(R.mipmap.title_back_white);
        mTvDeviceName.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_anti_white));
        mPresenter.toDoorbellUnLockStatus();
    }

    @Override
    public void onLoading() {
        super.onLoading();
        initSoundTouch();
        initTalk();
        initVoiceValue();
        initVideoState();
        mLayoutLoading.setVisibility(View.VISIBLE);
        startLoadingAnimation(mIvLoading);
        mIvBack.setImageResource(R.mipmap.title_back_theme);
        mTvDeviceName.setTextColor(ContextCompat.getColor(getActivity(), R.color.c_333));
    }

    @Override
    public void onVideoTime(int min) {
        if (mTvVideoTime != null) {
            mTvVideoTime.setText(getVideoTime(min));
        }
    }

    /**
     * The recording icon and timer follow IotManager's recording flag, so they stay right after a
     * reconnect or a toggle.
     */
    private void initVideoState() {
        if (IotManager.getInstance().isRecording()) {
            mLayoutVideoTime.setVisibility(View.VISIBLE);
            mIvLiveRecord.setImageResource(R.mipmap.icon_live_record_2);
        } else {
            mLayoutVideoTime.setVisibility(View.INVISIBLE);
            mIvLiveRecord.setImageResource(R.mipmap.icon_live_record_1);
        }
    }

    /**
     * Four icons in total: live or not live, each with volume 100 or muted.
     */
    private void initVoiceValue() {
        if (!mPresenter.isLiving()) {
            mIvLiveVolume.setImageResource(volume == 100 ? R.mipmap.icon_live_audio_00 : R.mipmap.icon_live_audio_0);
        } else {
            if (volume == 100) {
                mIvLiveVolume.setImageResource(R.mipmap.icon_live_audio_1);
            } else {
                mIvLiveVolume.setImageResource(R.mipmap.icon_live_audio_2);
            }
        }

    }

    @Override
    public void refreshDoorbellState(boolean lock) {
        AppLog.log("refreshDoorbellState:" + lock);
        // True shows the open-lock button; false removes it from the layout entirely.
        layout_lock_open.setVisibility(lock?View.VISIBLE:View.GONE);
    }

    /**
     * Only ever 100 or 0. The volume button flips between them, and setVoiceValue receives 1.0 or
     * 0.0.
     */
    int volume = 100;

    /**
     * The talk icon shows the active state only when the stream is live and the presenter reports
     * that talking is on.
     */
    private void initTalk() {
        if (!mPresenter.isLiving()) {
            mIvLiveTalk.setImageResource(R.mipmap.icon_live_microphone_1);
        } else {
            if (mPresenter.isTalking()) {
                mIvLiveTalk.setImageResource(R.mipmap.icon_live_microphone_2);
            } else {
                mIvLiveTalk.setImageResource(R.mipmap.icon_live_microphone_1);
            }
        }
    }

    private void log(@Nullable String msg) {
        if (msg != null) {
            AppLog.log("IotLiveActivity:" + msg);
        }
    }

    /**
     * Shared by onResume and the talk button. When the stream is not live it connects; when live
     * it toggles either a video call or audio talk.
     */
    private OnPermissionCallback mPermissionCallback = new OnPermissionCallback() {
        @Override
        public void onAgreement() {
            if (mPresenter.isLiving()) {
                if (isVideoCall) {
                    if (IotManager.getInstance().isVideoCall()) {
                        IotManager.getInstance().stopVideoCall();
                    } else {
                        IotManager.getInstance().startVideoCall(mTextureViewCamera);
                    }
                } else {
                    AppLog.log("isLiving: " + mPresenter.isLiving() + " isTalking:" + mPresenter.isTalking());
                    if (mPresenter.isTalking()) {
                        mPresenter.stopTalk();
                        initTalk();
                    } else {
                        // isRunning is set before the worker thread starts. It skips a new request
                        // while a sendCmdCanTalk call is still running.
                        if (isRunning) return;
                        isRunning = true;
                        // sendCmdCanTalk runs on a worker thread. A non-negative result starts
                        // talking, and a negative result appears in a toast with its code. Icon
                        // updates and the toast are posted back to the UI thread through mIvBack.
                        new Thread() {
                            @Override
                            public void run() {
                                isRunning = true;
                                final int result = IotManager.getInstance().sendCmdCanTalk();
                                // The flag is cleared as soon as the command returns, before the
                                // result is handled, so a new request can start at that point.
                                isRunning = false;
                                log("  sendCmdCanLive:" + result);
                                if (result >= 0) {
                                    mPresenter.startTalk();
                                    mIvBack.post(() -> initTalk());
                                } else {
                                    mIvBack.post(() -> ToastUtils.showToast(getString(R.string.text_talkback_err, result)));
                                }
                            }
                        }.start();
                    }
                }

            } else {
                mPresenter.startConnect(getDeviceDigest());
            }

        }

        // Volatile because the worker thread clears it while the UI thread reads it.
        volatile boolean isRunning;

        @Override
        public void onRefuse() {
            ToastUtils.showToast(R.string.denied_permission);
        }
    };

    private int sound_type = 0;

    private void showSoundTouchDialog() {
        if (mSoundTouchDialog == null) {
            mSoundTouchDialog = new SoundTouchDialog(getActivity());
            mSoundTouchDialog.setOnDialogListener(new BaseDialog.OnDialogListener() {
                @Override
                public void onIndex(int index) {
                    // Indexes outside 0 to 2 leave sound_type unchanged, but the icon is still
                    // refreshed and the dialog closed.
                    switch (index) {
                        case 0:
                            sound_type = 0;
                            break;
                        case 1:
                            sound_type = 1;
                            break;
                        case 2:
                            sound_type = 2;
                            break;
                    }
                    initSoundTouch();
                    mSoundTouchDialog.dismiss();
                }
            });
        }
        // The current type is pushed each time the dialog opens, so a reused dialog shows the
        // latest choice.
        mSoundTouchDialog.setSound_type(sound_type);
        mSoundTouchDialog.show();
    }

    /**
     * Applies sound_type to IotManager's voice changer (0 none, 1 male, 2 female) and sets the
     * matching icon. Any other value keeps the changer as it is and shows the default icon.
     */
    private void initSoundTouch() {
        int res;
        switch (sound_type) {
            case 0:
                IotManager.getInstance().voiceChangerParameters(XMVoiceChangerType.XMVoiceChangerTypeNone, null);
                res = R.mipmap.icon_sound_touch_1;
                break;
            case 1:
                IotManager.getInstance().voiceChangerParameters(XMVoiceChangerType.XMVoiceChangerTypeMale, null);
                res = R.mipmap.icon_sound_uncle_1;
                break;
            case 2:
                IotManager.getInstance().voiceChangerParameters(XMVoiceChangerType.XMVoiceChangerTypeFemale, null);
                res = R.mipmap.icon_sound_woman_1;
                break;
            default:
                res = R.mipmap.icon_sound_touch_1;
                break;
        }
        mIvLiveSoundTouch.setImageResource(res);
        AppLog.log("initSoundTouch:" + sound_type);
    }

    private void showQuickReplyDialog() {
        if (mQuickReplyDialog == null) {
            mQuickReplyDialog = new QuickReplyDialog(getActivity());
            mQuickReplyDialog.setOnDialogListener(new BaseDialog.OnDialogListener() {
                @Override
                public void onIndex(int index) {
                    // The dialog stays open until onQuickReply reports success.
                    mPresenter.sendQuickReply(index);
                }
            });
        }
        mQuickReplyDialog.show();
    }

    private void showOpenLockDialog() {
        if (mOpenLockDialog == null) {
            mOpenLockDialog = new OpenLockDialog(getActivity());
            mOpenLockDialog.setOnDialogListener(new BaseDialog.OnDialogListener() {
                @Override
                public void onIndex(int index) {
                    // The loading dialog shown here is closed in onOpenLockResult.
                    LoadingDialog.showDialog(getActivity());
                    mPresenter.sendOpenLock();
                }
            });
        }
        mOpenLockDialog.show();
    }

    @Override
    public void onReplaceCamera(boolean result) {
        // Closes the loading dialog opened by the switch-screen click. On failure camera_replace
        // stays the same, so the next click asks for the same type again.
        LoadingDialog.dismissDialog();
        showToastOperate(result);
        if (result) {
            // Trace: starting at 0, the first request asks for 2; success sets 2; the next request
            // asks for 1; success sets 1; the one after asks for 2 again.
            if(camera_replace==0||camera_replace==1){
                camera_replace=2;
            }else{
                camera_replace=1;
            }
        }
    }

    @Override
    public void onQuickReply(boolean result) {
        LoadingDialog.dismissDialog();
        showToastOperate(result);
        if (result && mQuickReplyDialog != null) {
            mQuickReplyDialog.dismiss();
        }
    }

    @Override
    public void onOpenLockResult(int code) {
        LoadingDialog.dismissDialog();
        // Code 1 means opened: the dialog closes and showLock(0) is called. Codes 2 and 3 show
        // their own messages, and any other code is a general failure.
        switch (code) {
            case 1:
                if (mOpenLockDialog != null) mOpenLockDialog.dismiss();
                ToastUtils.showToast(R.string.text_locked_opened);
                mPresenter.showLock(0);
                break;
            case 2:
                ToastUtils.showToast(R.string.text_locked_repeat);
                break;
            case 3:
                ToastUtils.showToast(R.string.text_unlock_no_doorbell);
                break;
            default:
                ToastUtils.showToast(R.string.text_operate_fail);
                break;
        }
    }


    @Override
    public void onClick(View view) {
        // When DateUtils.isInterceptor returns true, the click is dropped.
        if (DateUtils.isInterceptor()) return;
        // R.id values are not constant in a library module, so no switch here
        int id = view.getId();
        if (id == R.id.layout_live_record) {
            if (!mPresenter.isLiving()) return;
            if (!mPresenter.isRecording()) {
                // Recordings go in the app's video folder, named by the current milliseconds, so
                // each recording gets a new file.
                String path = AppFileUtil.getVideoPath(true) + "/" + System.currentTimeMillis() + ".mp4";
                mPresenter.startVideo(path);
            } else {
                mPresenter.stopVideo();
            }
            // The icon is refreshed from IotManager's recording flag, not from the presenter.
            initVideoState();
        } else if (id == R.id.layout_live_cut) {
            if (!mPresenter.isLiving()) return;
            String path = System.currentTimeMillis() + ".jpg";
            boolean success = mPresenter.startScreenshot(path);
            if (success) {
                ToastUtils.showToast(R.string.text_screen_save_tips);
            }
        } else if (id == R.id.layout_live_talk) {
            if (!mPresenter.isLiving()) return;
            // Below API 23 permissions are granted at install time, so the toggle runs directly.
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermission(mPermissionCallback, Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA);
            } else {
                mPermissionCallback.onAgreement();
            }
        } else if (id == R.id.layout_live_volume) {
            if (!mPresenter.isLiving()) return;
            volume = volume == 0 ? 100 : 0;
            mPresenter.setVoiceValue(volume / 100f);
            initVoiceValue();
        } else if (id == R.id.layout_live_sound_touch) {
            showSoundTouchDialog();
        } else if (id == R.id.layout_live_switch_screen) {
            // Type 2 is requested when camera_replace is 0 or 1, and type 1 when it is 2.
            // onReplaceCamera updates the state only on success.
            int cameraType = 1;
            if(camera_replace==0||camera_replace==1){
                cameraType=2;
            }
            LoadingDialog.showDialog(getActivity());
            mPresenter.sendReplaceCamera(cameraType);
        } else if (id == R.id.layout_live_quick_reply) {
            showQuickReplyDialog();
        } else if (id == R.id.layout_lock_open) {
            showOpenLockDialog();
        } else if (id == R.id.iv_back) {
            // Goes through onBackPressed so the snapshot and dialog cleanup run there as well.
            onBackPressed();
        }
    }
}
