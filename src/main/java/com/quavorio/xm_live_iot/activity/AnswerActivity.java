/*
 * Runs the incoming-call screen on the hooks of BaseIotLiveActivity. initView binds the views,
 * prepares the player through mPresenter, sizes the video area and starts a one-second countdown
 * on the presenter's handler. initData shows the device name, starts the connection once and loads
 * the device's snapshot. The onLoading and onLiving hooks swap the loading overlay and sound
 * button for the waiting view and answer button. Answering goes through the RECORD_AUDIO
 * permission callback, which stops the countdown and toggles talk. The isRequestingPermission
 * flag, shared by onClick, that callback and onPause, keeps the permission dialog from closing the
 * screen.
 */
package com.quavorio.xm_live_iot.activity;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.quavorio.xm_live_iot.R;
import com.quavorio.xm_live_iot.widget.ZoomLayout;
import com.jalvivia.linaction.cons.Constans;
import com.jalvivia.linaction.inteface.OnPermissionCallback;
import com.jalvivia.linaction.utils.AppFileUtil;
import com.jalvivia.linaction.utils.AppLog;
import com.jalvivia.linaction.utils.BitmapNativeManager;
import com.jalvivia.linaction.utils.ScreenUtil;
import com.jalvivia.linaction.utils.ToastUtils;
import com.jalvivia.xm_audio.bean.XMVoiceChangerType;
import com.jalvivia.xm_iot_sdk.IotManager;

import java.io.File;

/**
 * Incoming-call screen for a device. It shows the last snapshot while connecting, lets the user
 * answer (start talk) or hang up, and toggles sound. It closes after about 60 seconds if not
 * answered, or as soon as it is paused other than by the microphone permission dialog.
 */
public class AnswerActivity extends BaseIotLiveActivity implements View.OnClickListener {
    private RelativeLayout mLayoutLiveRoot;
    private ZoomLayout mLayoutZoom;
    private ImageView mIvPicture;
    private TextureView mTextureView;
    private LinearLayout mLayoutLoading;
    private ImageView mIvLoading;

    private LinearLayout mLayoutTitle;
    private ImageView mIvBack;
    private TextView mTvDeviceName;

    private LinearLayout mLayoutWaiting;

    //----- 挂断
    private LinearLayout mLayoutFunHangup;
    private LinearLayout mLayoutFunAnswer;

    //----- 音量
    private LinearLayout mLayoutFunSound;
    private ImageView mIvAnswerMute;

    private ImageView mIvAnswerFun;

    /**
     * Chooses the layout in initLayout; only the portrait layout sizes and positions the video
     * views.
     */
    boolean isLandscape = false;
    private int widthLandscape;
    private int heightLandscape;
    private int widthPortrait;
    private int heightPortrait;
    /**
     * Guards startConnect so it runs once even if initData runs again; it stays false while no
     * device digest is available, so a later call can still connect.
     */
    private boolean isConnect;
    /**
     * True while the microphone permission dialog is open, so onPause does not finish the screen.
     */
    private boolean isRequestingPermission;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_answer;
    }

    @Override
    public TextureView getTextureView() {
        return mTextureView;
    }

    @Override
    protected void initView() {
        mLayoutLiveRoot = findViewById(R.id.layout_Live_root);
        mLayoutZoom = findViewById(R.id.layout_zoom);
        mLayoutZoom.setUseTouchEvent(false);
        mIvAnswerFun = findViewById(R.id.iv_answer_fun);
        mTextureView = findViewById(R.id.texture_view);
        mLayoutLoading = findViewById(R.id.layout_loading);
        mIvPicture = findViewById(R.id.iv_picture);
        mIvLoading = findViewById(R.id.iv_loading);
        mLayoutTitle = findViewById(R.id.layout_title);
        mIvBack = findViewById(R.id.iv_back);
        mTvDeviceName = findViewById(R.id.tv_device_name);
        mLayoutWaiting = findViewById(R.id.layout_waiting);
        mLayoutFunHangup = findViewById(R.id.layout_fun_hangup);
        mLayoutFunAnswer = findViewById(R.id.layout_fun_answer);

        mLayoutFunSound = findViewById(R.id.layout_fun_sound);
        mIvAnswerMute = findViewById(R.id.iv_answer_mute);

        mIvBack.setOnClickListener(this::onClick);
        mLayoutFunHangup.setOnClickListener(this::onClick);
        mLayoutFunAnswer.setOnClickListener(this::onClick);
        mLayoutFunSound.setOnClickListener(this::onClick);

        mPresenter.initPlayer();
        initLayout();
        // Pads the title bar by the status bar height so its content starts below the status bar.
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
                // Returning false tells the TextureView not to release the SurfaceTexture itself.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        // Talk audio is sent without voice changing.
        IotManager.getInstance().voiceChangerParameters(XMVoiceChangerType.XMVoiceChangerTypeNone, null);
        // Starts the unanswered countdown; the first tick runs one second from now.
        mPresenter.getHandler().postDelayed(mRunnableAnswer, 1000);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setVisibility(View.GONE);
    }

    private void initLayout() {
        Window window = getWindow();
        // Landscape size comes from the decor view and portrait size from the screen;
        // heightPortrait is used to centre the video area in showPortrait.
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

    private void showLandscape() {
        //全面屏实现
        hideNavigationBar(getWindow());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    //竖屏布局
    private void showPortrait() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setStatusBar();

        ViewGroup.LayoutParams layoutParams = mLayoutZoom.getLayoutParams();
        int width = ScreenUtil.getScreenWidth(getActivity());
        // The video area keeps a 9:16 portrait ratio at full screen width; for example, 1080 wide
        // gives 1080*16/9 = 1920 high.
        int height = width * 16 / 9;
        layoutParams.height = height;
        layoutParams.width = width;
        mLayoutZoom.setLayoutParams(layoutParams);
        log(" width:" + layoutParams.width + " height:" + layoutParams.height);

        ViewGroup.LayoutParams layoutParamsTextView = mTextureView.getLayoutParams();
        // The TextureView gets the swapped size, 1920 by 1080 here, because it is rotated 90
        // degrees next and then fills the 1080 by 1920 area.
        layoutParamsTextView.width = height;
        layoutParamsTextView.height = width;
        mTextureView.setLayoutParams(layoutParamsTextView);
        log(" width:" + layoutParamsTextView.width + " height:" + layoutParamsTextView.height);

        // Rotation turns about the view's centre, so the offsets below put that centre on the
        // area's centre: y = (1920-1080)/2 = 420 and x = (1080-1920)/2 = -420 place it at (540,
        // 960).
        mTextureView.setRotation(90);
        // 旋转后按宽高差值居中
        mTextureView.setY((layoutParamsTextView.width - layoutParamsTextView.height) / 2);
        mTextureView.setX((width - layoutParamsTextView.width) / 2);

        // Centres the area vertically on the screen: a 2340-high screen gives t = (2340-1920)/2 =
        // 210, while a screen shorter than the area gives a negative offset.
        int t = (heightPortrait - height) / 2;
        mLayoutZoom.setX(0);
        mLayoutZoom.setY(t);
    }

    @Override
    protected void onOrientationChange(int orientation) {
        if (isDestroyed()) {
            return;
        }
        if (orientation == 1 || orientation == 3) {
            if (isLandscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            if (orientation == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onLiving() {
        // Once the stream is live the answer button appears; onClick also ignores it until
        // isLiving is true.
        mLayoutLoading.setVisibility(View.GONE);

        mLayoutWaiting.setVisibility(View.VISIBLE);
        mLayoutFunAnswer.setVisibility(View.VISIBLE);
        mLayoutFunSound.setVisibility(View.GONE);

        stopLoadingAnimation(mIvLoading);
        mIvAnswerFun.setImageResource(R.mipmap.icon_answer_1);
    }

    @Override
    public void onLoading() {
        super.onLoading();
        mLayoutLoading.setVisibility(View.VISIBLE);
        mLayoutWaiting.setVisibility(View.GONE);
        mLayoutFunSound.setVisibility(View.VISIBLE);
        mLayoutFunAnswer.setVisibility(View.GONE);
        startLoadingAnimation(mIvLoading);
    }

    private void log(String msg) {
        if (msg == null) {
            return;
        }
        AppLog.log("AnswerActivity:" + msg);
    }

    // 每秒计数一次，满60次后关闭页面
    private Runnable mRunnableAnswer = new Runnable() {
        int count = 0;

        @Override
        public void run() {
            // The first run comes one second after initView, so the 60th run, about a minute
            // later, finishes the screen unless onAgreement has removed this runnable.
            count++;
            if (count >= 60) {
                finish();
                return;
            }
            mPresenter.getHandler().postDelayed(mRunnableAnswer, 1000);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause other than the permission dialog finishes the screen, so it never comes back
        // from the background.
        if (!isRequestingPermission) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Constans.TempData.sn_live = null;
    }

    @Override
    public void initData() {
        super.initData();
        // Records in shared static state which device is live. It is cleared in onDestroy.
        Constans.TempData.sn_live = sn;
        if (getDeviceDigest() != null) {
            mTvDeviceName.setText(getDeviceDigest().getDevice_name());
        }
        if (!isConnect) {
            if (getDeviceDigest() != null) {
                isConnect = true;
                mPresenter.startConnect(getDeviceDigest());
            }
        }

        try {
            String dir = AppFileUtil.getPicturePath(false);
            // The snapshot path is the picture directory plus the device serial and .jpg. With no
            // device digest this line throws, the catch below prints it, and the picture view is
            // left unchanged.
            String path = dir + File.separator + getDeviceDigest().getDevice_sn() + ".jpg";
            File file = new File(path);
            Bitmap bitmap = null;
            final BitmapNativeManager manager = BitmapNativeManager.get();
            // The bitmap cache is keyed by path and file length, so a snapshot rewritten with a
            // different size is decoded again rather than served from the cache.
            if (manager.isContainKey(path, file.length())) {
                bitmap = manager.getBitmapCache(path, file.length());
            } else if (file.isFile()) {
                bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null) {
                    manager.addBitmapCache(path, bitmap, file.length());
                }
            }
            if (bitmap != null) {
                mIvPicture.setImageBitmap(bitmap);
            } else {
                // With no cached or decodable snapshot the white logo is shown instead.
                mIvPicture.setImageResource(R.drawable.icon_logo_white);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private OnPermissionCallback mPermissionCallback = new OnPermissionCallback() {
        @Override
        public void onAgreement() {
            // Clears the flag first so the next pause closes the screen as usual.
            isRequestingPermission = false;
            // Answering stops the unanswered countdown for good.
            mPresenter.getHandler().removeCallbacks(mRunnableAnswer);
            // Acts as a toggle: a second agreement while talking stops talk.
            if (mPresenter.isTalking()) {
                mPresenter.stopTalk();
            } else {
                mPresenter.startTalk();
            }
            // After answering, the answer button is replaced by the sound button, and that
            // button's icon is refreshed for the current volume.
            mLayoutFunAnswer.setVisibility(View.GONE);
            mLayoutFunSound.setVisibility(View.VISIBLE);

            initVoiceValue();
        }

        @Override
        public void onRefuse() {
            // On refusal the countdown keeps running and the answer button stays.
            isRequestingPermission = false;
            ToastUtils.showToast(R.string.denied_permission);
        }
    };

    /**
     * Picks one of four icons from whether the stream is live and whether volume is full (100) or
     * muted (0).
     */
    private void initVoiceValue() {
        if (!mPresenter.isLiving()) {
            mIvAnswerMute.setImageResource(volume == 100 ? R.mipmap.icon_live_audio_00 : R.mipmap.icon_live_audio_0);
        } else {
            if (volume == 100) {
                mIvAnswerMute.setImageResource(R.mipmap.icon_live_audio_1);
            } else {
                mIvAnswerMute.setImageResource(R.mipmap.icon_live_audio_2);
            }
        }
    }

    /**
     * onClick only toggles this between 0 and 100; it starts at full sound.
     */
    int volume = 100;

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.layout_fun_answer) {
            if (!mPresenter.isLiving()) {
                return;
            }
            // From Android M on, RECORD_AUDIO is granted at runtime, so talking starts from the
            // permission callback. Below M it is granted at install, so agreement runs at once.
            // Either way agreement cancels the countdown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                isRequestingPermission = true;
                requestPermission(mPermissionCallback, Manifest.permission.RECORD_AUDIO);
            } else {
                mPermissionCallback.onAgreement();
                mPresenter.getHandler().removeCallbacks(mRunnableAnswer);
            }
        } else if (i == R.id.layout_fun_hangup) {
            // Hang up and back both go through onBackPressed, so they take the same path.
            onBackPressed();
        } else if (i == R.id.iv_back) {
            onBackPressed();
        } else if (i == R.id.layout_fun_sound) {
            if (!mPresenter.isLiving()) {
                return;
            }
            // Toggles between full and muted: 100 becomes 0 and sets a voice value of 0/100f =
            // 0.0, and 0 becomes 100 and sets 1.0.
            volume = volume == 0 ? 100 : 0;
            mPresenter.setVoiceValue(volume / 100f);
            initVoiceValue();
        }
    }
}
