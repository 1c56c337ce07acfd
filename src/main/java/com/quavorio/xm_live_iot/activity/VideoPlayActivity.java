/*
 * Plays the recorded clip of one device event passed in the launching intent, using a saved mp4
 * when one exists and otherwise asking the cloud service for a play URL. The texture view reports
 * state and progress back through mOnVideoListener, which sets the play icon, seek bar and time
 * label, while releasing the seek bar seeks the view. A successful URL fetch starts playback and
 * then downloads the clip to the event's mp4 path; a share request waits for that file through the
 * isShare flag. Delete asks for confirmation, removes the event on the server and finishes with
 * RESULT_OK. The layout is recomputed after each orientation change, and in portrait the texture
 * is rotated.
 */
package com.quavorio.xm_live_iot.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavorio.xm_live_iot.R;
import com.quavorio.xm_live_iot.bean.EventInfo;
import com.quavorio.xm_live_iot.bean.VideoInfo;
import com.quavorio.xm_live_iot.bean.VideoState;
import com.quavorio.xm_live_iot.listener.OnVideoListener;
import com.quavorio.xm_live_iot.widget.MyTextureView;
import com.quavorio.xm_live_iot.widget.ZoomLayout;
import com.jalvivia.linaction.dialog.LoadingDialog;
import com.jalvivia.linaction.dialog.ProductDialog;
import com.jalvivia.linaction.mode_share.XmDeviceManager;
import com.jalvivia.linaction.utils.AppFileUtil;
import com.jalvivia.linaction.utils.AppLog;
import com.jalvivia.linaction.utils.ScreenUtil;
import com.jalvivia.linaction.utils.ThreadPoolUtils;
import com.jalvivia.linaction.utils.ToastUtils;
import com.jalvivia.xmapi.XMHttp;
import com.jalvivia.xmapi.bean.DeviceDigest;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.http.HttpCallBack;
import com.jalvivia.xmapi.http.HttpFileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class VideoPlayActivity extends BaseIotLiveActivity implements View.OnClickListener {
    private LinearLayout mLayoutVideoFun;
    private ImageView mIvEventDownload;
    /**
     * Set when sharing is asked for before the mp4 exists. The download success callback clears it
     * and runs the share; a download error only clears it.
     */
    private boolean isShare;
    /**
     * Blocks a second download of the same file while one is running. Both download callbacks
     * reset it.
     */
    private boolean isDownloading;
    /**
     * Counts failed play-URL requests. getUrl stops after two and shows the last failure. Only
     * initData resets it, so later calls after two failures go straight to the stored error.
     */
    private int count = 0;
    private ImageView mIvEventShare;
    private ImageView mIvEventDelete;
    private ImageView mIvEventVolume;
    private MyTextureView mTextureView;
    private LinearLayout mLayoutTitle;
    private ImageView mIvBack;
    private TextView mTvDeviceName;
    /**
     * Most methods read this without a null check; initData finishes the activity when it is null,
     * before anything uses it.
     */
    private EventInfo.HistoryListDTO mItem;
    private ZoomLayout mLayoutZoom;
    private ZoomLayout mZoomLayout;
    /**
     * The last failed response, kept so getUrl can pass it to showError once the retries run out.
     */
    private XMRspBase mBaseTemp;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void initExtras(Intent extras) {
        super.initExtras(extras);
        // The extra under "position" holds the event object itself. When it is missing, mItem
        // stays null.
        mItem = (EventInfo.HistoryListDTO) extras.getSerializableExtra("position");
    }

    @Override
    protected void initView() {
        super.initView();
        mLayoutVideoFun = findViewById(R.id.layout_video_fun);
        mIvEventDownload = findViewById(R.id.iv_event_download);
        mIvEventShare = findViewById(R.id.iv_event_share);
        mIvEventDelete = findViewById(R.id.iv_event_delete);
        mIvEventVolume = findViewById(R.id.iv_event_volume);
        mTextureView = findViewById(R.id.texture_view);
        mLayoutZoom = findViewById(R.id.layout_zoom);
        mIvPlay = findViewById(R.id.iv_play);
        mSbVideo = findViewById(R.id.sb_video);
        mTvVideoTime = findViewById(R.id.tv_video_time);
        mLayoutTitle = findViewById(R.id.layout_title);
        mIvBack = findViewById(R.id.iv_back);
        mTvDeviceName = findViewById(R.id.tv_device_name);
        // Top padding of one status bar height keeps the title row out from under the status bar.
        mLayoutTitle.setPadding(0, ScreenUtil.getStatusHeight(getActivity()), 0, 0);


        mIvPlay.setOnClickListener(this::onClick);
        mIvBack.setOnClickListener(this::onClick);

        mSbVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Seeking happens only when the thumb is released. The value uses the same units
            // onProgress reports, which the label divides by 1000 to get seconds.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mTextureView.setSeek(seekBar.getProgress());
            }
        });

        initLayout();
        // mCurVideoState starts as STOP here, so this only sets the play icon; the DEFAULT and END
        // branches, which read mItem, are not reached yet.
        showState();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The hidden title bar stays attached, and later code still uses it to post work to the UI
        // thread.
        mTitleBar.setVisibility(View.GONE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void initData() {
        super.initData();
        // With this false, getUrl always goes to the network instead of playing straight away.
        isTestEvent = false;
        if (mItem == null) {
            finish();
            return;
        }
        // The device name comes from the event's serial number; if no digest is found, the label
        // keeps its layout text.
        mDeviceDigest = XmDeviceManager.get().getDeviceDigest(mItem.getSn());
        if (mDeviceDigest != null) {
            mTvDeviceName.setText(mDeviceDigest.getDevice_name());
        }

        mTextureView.setOnVideoProgressListener(mOnVideoListener);
        mIvEventDownload.setOnClickListener(this::onClick);
        mIvEventShare.setOnClickListener(this::onClick);
        mIvEventDelete.setOnClickListener(this::onClick);
        mIvEventVolume.setOnClickListener(this::onClick);
        count = 0;
        // Listeners and the retry count are set first, because initCache may start playback or a
        // URL request right away.
        initCache();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        isLandscape = landscape;
        // The 100 ms delay lets the window lay itself out again, so initLayout reads the decor
        // view size after rotation.
        mTitleBar.postDelayed(() -> initLayout(), 100);
        dismissAllDialog();
    }

    private void dismissAllDialog() {

    }

    private void showState() {
        // In DEFAULT and END the label shows the full clip length on both sides. The cast applies
        // before the division: start 1000000 and end 1030000 give 30000 / 1000 = 30 seconds.
        switch (mCurVideoState) {
            case STOP:
                mIvPlay.setImageResource(R.mipmap.icon_play_theme);
                break;
            case START:
                mIvPlay.setImageResource(R.mipmap.icon_stop_theme);
                break;
            case END:
            case DEFAULT:
                mIvPlay.setImageResource(R.mipmap.icon_play_theme);
                int duration = (int) (mItem.getPayload().getEnd_time() - mItem.getPayload().getStart_time()) / 1000;
                mTvVideoTime.setText(getVideoTime(duration) + "/" + getVideoTime(duration));
                break;
        }
    }

    private void initLayout() {
        Window window = getWindow();
        // The landscape size comes from the decor view and the portrait size from the screen;
        // showPortrait only reads heightPortrait.
        heightLandscape = window.getDecorView().getHeight();
        widthLandscape = window.getDecorView().getWidth();
        heightPortrait = ScreenUtil.getScreenHeight(getActivity());
        widthPortrait = ScreenUtil.getScreenWidth(getActivity());
        if (isLandscape) { //横
            showLandscape();
        } else {
            showPortrait();
        }
    }

    private void showLandscape() {
        hideNavigationBar(getWindow());
        //设置当前activity为全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void showPortrait() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setStatusBar();

        ViewGroup.LayoutParams layoutParams = mLayoutZoom.getLayoutParams();
        int screenWidth = ScreenUtil.getScreenWidth(getActivity());
        // The zoom box is a 9:16 portrait frame as wide as the screen. A 1080 px width gives a
        // height of 1080 * 16 / 9 = 1920.
        layoutParams.height = screenWidth * 16 / 9;
        layoutParams.width = screenWidth;

        mLayoutZoom.setLayoutParams(layoutParams);

        // The texture is laid out landscape at the box's height x width (1920 x 1080 on a 1080 px
        // screen) and rotated 90 degrees about its centre. The offsets move the rotated bounds to
        // the origin: Y by (1920 - 1080) / 2 = 420 and X by (1080 - 1920) / 2 = -420.
        ViewGroup.LayoutParams textureParams = mTextureView.getLayoutParams();
        textureParams.width = layoutParams.height;
        textureParams.height = layoutParams.width;
        mTextureView.setLayoutParams(textureParams);
        mTextureView.setRotation(90);
        mTextureView.setY((textureParams.width - textureParams.height) / 2);
        mTextureView.setX((layoutParams.width - textureParams.width) / 2);
        // Centres the box vertically. With a screen height of 2340 and a box of 1920, Y is (2340 -
        // 1920) / 2 = 210.
        int statusHeight = (heightPortrait - layoutParams.height) / 2;
        mLayoutZoom.setX(0);
        mLayoutZoom.setY(statusHeight);
    }

    private void testEvent() {
        mItem = new EventInfo.HistoryListDTO();
        mItem.setEvent_id("event_id4");

        mVideoInfo = new VideoInfo();
        mVideoInfo.url = "http://files.example/video/sample_h264.mp4";
        startVideo();
    }

    /**
     * A saved clip for this event plays at once, and mVideoInfo points at the local path so the
     * play, download and share logic sees a known source. Without a saved clip the URL is fetched.
     */
    private void initCache() {
        String path = getEventMp4File();
        File file = new File(path);
        if (file.exists()) {
            mTextureView.setPlayUrl(path);
            mTextureView.start(1);
            mVideoInfo = new VideoInfo();
            mVideoInfo.url = path;
        } else {
            getUrl();
        }
    }

    private void startVideo() {
        if (mVideoInfo == null) {
            return;
        }
        // Closes the loading dialog that getUrl opened. Each call site passes its own argument to
        // start: 1 for a cached file, 2 for the network, 3 to resume.
        LoadingDialog.dismissDialog();
        mTextureView.setPlayUrl(getHttpsUrl());
        mTextureView.start(2);
    }

    /**
     * Tries the request at most twice. The first failure raises count to 1 and retries; the second
     * raises it to 2, and the next call shows mBaseTemp instead of another request.
     */
    private void getUrl() {
        if (isTestEvent) {
            startVideo();
            return;
        }
        if (count >= 2) {
            showError(mBaseTemp);
            return;
        }
        LoadingDialog.showDialog(getActivity());

        XMHttp.toGetDeviceCloudVideoPlayURL(mItem.getPayload().getVideo_path(), mItem.getSn(), mItem.getEvent_id(), new HttpCallBack<XMRspBase<VideoInfo>>() {
            @Override
            public void success(XMRspBase<VideoInfo> base) {
                if (base.isResult()) {
                    mVideoInfo = base.getPayload(VideoInfo.class);
                    startVideo();
                    // Each successful fetch also saves the clip, so the next visit or replay finds
                    // it in initCache.
                    toDownLoad();
                } else {
                    count++;
                    mBaseTemp = base;
                    getUrl();
                }
            }

            @Override
            public void error(String error) {
                count++;
                mBaseTemp = XMRspBase.getErrorRspBase(error);
                getUrl();
            }
        });
    }

    /**
     * If the file exists, it is handed to AppFileUtil.refreshVideo on a pool thread, and the
     * success toast is posted back to the UI thread. If there is no URL yet, it fetches one, and a
     * successful fetch calls back here. Otherwise it starts one download to the event path unless
     * one is already running.
     */
    private void toDownLoad() {
        String path = getEventMp4File();
        File file = new File(path);
        if (file.exists()) {
            ThreadPoolUtils.execute(() -> {
                AppFileUtil.refreshVideo(getActivity(), path);
                mTitleBar.post(() -> ToastUtils.showToast(R.string.text_save_succeed));
            });
        } else {
            if (mVideoInfo == null) {
                getUrl();
            } else if (!isDownloading) {
                isDownloading = true;
                XMHttp.toDownFile(getHttpsUrl(), path, new HttpFileCallBack() {
                    @Override
                    public void progress(long progress, long max) {

                    }

                    @Override
                    public void success(File file) {
                        isDownloading = false;
                        if (isShare) {
                            isShare = false;
                            toShare();
                        }
                    }

                    @Override
                    public void error(String s) {
                        isDownloading = false;
                        isShare = false;
                        ToastUtils.showToast(s);
                    }
                });
            }
        }
    }

    private String getHttpsUrl() {
        if (mVideoInfo == null) {
            return null;
        }
        if (mVideoInfo.url.contains("https")) {
            return mVideoInfo.url;
        }
        return mVideoInfo.url.replace("http", "https");
    }


    /**
     * The file name depends only on the event id, so caching, downloading and sharing all point at
     * the same file.
     */
    private String getEventMp4File() {
        String path = AppFileUtil.getVideoPath(true)
                + "/" + mItem.getEvent_id() + ".mp4";
        return path;
    }

    /**
     * Called after each toggle so the icon matches the view's current volume state.
     */
    private void initVolume() {
        if (mTextureView != null) {
            mIvEventVolume.setImageResource(mTextureView.isOpenVolume() ? R.mipmap.icon_live_audio_1 : R.mipmap.icon_live_audio_2);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_event_download) {
            toDownLoad();
        } else if (id == R.id.iv_event_share) {
            toShare();
        } else if (id == R.id.iv_event_delete) {
            toDelete();
        } else if (id == R.id.iv_event_volume) {
            mTextureView.setVolume(!mTextureView.isOpenVolume());
            initVolume();
        } else if (id == R.id.iv_play) {
            AppLog.log("play:" + mCurVideoState);
            // DEFAULT does nothing. END replays through initCache, which now finds the file saved
            // after the first fetch.
            switch (mCurVideoState) {
                case STOP:
                    mTextureView.start(3);
                    break;
                case START:
                    mTextureView.pause();
                    break;
                case END:
                    initCache();
                    break;
            }
        } else if (id == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is cleared before release so callbacks stop updating views after destroy.
        mTextureView.setOnVideoProgressListener(null);
        mTextureView.release();
    }

    private void toShare() {
        String path = getEventMp4File();
        File file = new File(path);
        if (file.exists()) {
            AppFileUtil.shareFile(getActivity(), path, "video/mp4");
        } else {
            // The share runs from the download callback once the pending download, or one started
            // through getUrl, saves the file.
            isShare = true;
            if (!isDownloading) {
                getUrl();
            }
        }
    }

    /**
     * Button index 0 is cancel and 1 is confirm, matching the colour array. The listener gets the
     * index, and only 1 deletes.
     */
    private void toDelete() {
        String[] string = new String[]{
                getString(R.string.text_cancel),
                getString(R.string.text_confirm),
        };
        int[] colors = new int[]{
                getResources().getColor(R.color.color_text_default),
                getResources().getColor(R.color.color_text_error),
        };
        ProductDialog dialog = new ProductDialog.Build()
                .title(getString(R.string.text_tips))
                .msg(getString(R.string.text_delete_the_event))
                .buttons(string)
                .buttonColors(colors)
                .build(getActivity());
        dialog.setProductDialogListener(i -> {
            dialog.dismiss();
            if (i == 1) {
                toDeleteEvent();
            }
        });
        dialog.show();
    }

    /**
     * Any delete still in flight is cancelled before a new one starts, so only the latest request
     * reports back. The end callback closes the loading dialog on both outcomes.
     */
    private void toDeleteEvent() {
        LoadingDialog.showDialog(getActivity());
        List<String> list = new ArrayList<>();
        if (mCallEventDelete != null) {
            mCallEventDelete.cancel();
        }
        list.add(mItem.getEvent_id());
        mCallEventDelete = XMHttp.toDeleteEventList(list, new HttpCallBack<XMRspBase>() {
            @Override
            public void success(XMRspBase base) {
                if (base.isResult()) {
                    setResult(RESULT_OK);
                    ToastUtils.showToast(base.getMsg());
                    // The 1 s delay leaves the toast visible before the activity closes and
                    // returns RESULT_OK to its caller.
                    mTitleBar.postDelayed(() -> finish(), 1000);
                } else {
                    ToastUtils.showToast(base.getMsg());
                }
            }

            @Override
            public void error(String error) {
                ToastUtils.showToast(error);
            }

            @Override
            public void end() {
                LoadingDialog.dismissDialog();
            }
        });
    }

    private int heightPortrait;//竖屏高(screen height)
    private int widthPortrait;//竖屏宽(screen width)
    private int heightLandscape;//横屏高(DecorView height)
    private int widthLandscape;//横屏宽(DecorView width)
    /**
     * Kept so a repeated delete can cancel the previous request.
     */
    private Call mCallEventDelete;
    DeviceDigest mDeviceDigest;
    private SeekBar mSbVideo;
    private TextView mTvVideoTime;
    private VideoInfo mVideoInfo;
    boolean isLandscape = false;
    private boolean isTestEvent = false;
    private ImageView mIvPlay;

    /**
     * Only onState changes this, and the play button branches on it.
     */
    private VideoState mCurVideoState = VideoState.STOP;
    /**
     * Receives the texture view's callbacks and mirrors them into the controls.
     */
    private OnVideoListener mOnVideoListener = new OnVideoListener() {
        @Override
        public void onState(VideoState videoState) {
            mCurVideoState = videoState;
            showState();
            AppLog.log("onState:" + videoState);
        }

        @Override
        public void onProgress(int max, int progress) {
            // The seek bar maximum is reset on every tick because it comes from the player. The
            // total time in the label still comes from the event payload times.
            mSbVideo.setMax(max);
            mSbVideo.setProgress(progress);
            mTvVideoTime.setText(getVideoTime(progress / 1000) + "/" + getVideoTime((int) (mItem.getPayload().getEnd_time() - mItem.getPayload().getStart_time()) / 1000));
        }
    };
}
