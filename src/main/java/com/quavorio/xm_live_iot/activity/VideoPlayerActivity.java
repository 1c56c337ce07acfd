/*
 * Plays one recorded cloud event video for a device in a TextureView turned 90 degrees, with
 * play/pause, seek, mute and delete controls. initExtras reads the event, initData looks up the
 * device name and attaches the surface listener, and the first window focus sizes the portrait
 * layout and starts fetching a play URL through XMHttp. Each time the surface becomes available, a
 * new IjkMediaPlayer is bound to it. startOnlineVideo then plays as soon as both the URL and the
 * player exist, whichever comes second. mVideoState is read by showState, which sets the play
 * icon, the time labels and a one-second Timer that refreshes the seek bar on the UI thread.
 */
package com.quavorio.xm_live_iot.activity;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavorio.xm_live_iot.R;
import com.quavorio.xm_live_iot.bean.EventInfo;
import com.quavorio.xm_live_iot.bean.VideoInfo;
import com.quavorio.xm_live_iot.bean.VideoState;
import com.quavorio.xm_live_iot.widget.ZoomLayout;
import com.jalvivia.base_mvp.activity.BaseActivity;
import com.jalvivia.linaction.dialog.LoadingDialog;
import com.jalvivia.linaction.dialog.ProductDialog;
import com.jalvivia.linaction.mode_share.XmDeviceManager;
import com.jalvivia.linaction.utils.AppFileUtil;
import com.jalvivia.linaction.utils.AppLog;
import com.jalvivia.linaction.utils.ScreenUtil;
import com.jalvivia.linaction.utils.ToastUtils;
import com.jalvivia.xmapi.XMHttp;
import com.jalvivia.xmapi.bean.DeviceDigest;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.http.HttpCallBack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.IAndroidIO;

public class VideoPlayerActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "VideoPlayerActivity";
    private ZoomLayout mLayoutZoom;
    private TextureView mTextureView;
    private ImageView mIvPlay;
    private SeekBar mSbVideo;
    private TextView mTvVideoTime, mTvVideoPlayingTime;
    private LinearLayout mLayoutVideoFun;
    private ImageView mIvEventDownload;//下载
    private ImageView mIvEventShare;//分享
    private ImageView mIvEventDelete;//删除
    private ImageView mIvEventVolume;//声音
    private LinearLayout mLayoutTitle;
    private ImageView mIvBack;//返回按钮
    private TextView mTvDeviceName;//设备名称
    /**
     * Number of failed play-URL requests; getUrl sends no further request once it reaches 2.
     */
    private int count;
    /**
     * Output path passed to startRecord when a recording runs after prepare.
     */
    private String file_cache_path;
    /**
     * The event being played; initData finishes the activity when it is null.
     */
    private EventInfo.HistoryListDTO mItem;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_player;
    }

    @Override
    protected void initExtras(Intent intent) {
        super.initExtras(intent);
        // The extra key is "position" even though it carries the whole event object; a missing
        // extra leaves mItem null.
        mItem = (EventInfo.HistoryListDTO) intent.getSerializableExtra("position");
    }

    @Override
    protected void initView() {
        super.initView();
        mLayoutZoom = findViewById(R.id.layout_zoom);
        mTextureView = findViewById(R.id.texture_view);
        mIvPlay = findViewById(R.id.iv_play);
        mSbVideo = findViewById(R.id.sb_video);
        mTvVideoTime = findViewById(R.id.tv_video_time);
        mTvVideoPlayingTime = findViewById(R.id.tv_video_play_time);
        mLayoutVideoFun = findViewById(R.id.layout_video_fun);
        mIvEventDownload = findViewById(R.id.iv_event_download);
        mIvEventShare = findViewById(R.id.iv_event_share);
        mIvEventDelete = findViewById(R.id.iv_event_delete);
        mIvEventVolume = findViewById(R.id.iv_event_volume);
        mLayoutTitle = findViewById(R.id.layout_title);
        mIvBack = findViewById(R.id.iv_back);
        mTvDeviceName = findViewById(R.id.tv_device_name);
        // Top padding equal to the status bar height keeps the title row below the status bar,
        // since setStatusBar lets content draw under it.
        mLayoutTitle.setPadding(0, ScreenUtil.getStatusHeight(getActivity()), 0, 0);
        mLayoutZoom.setUseTouchEvent(false);
        // Every clickable control is routed into the single onClick dispatcher.
        mIvBack.setOnClickListener(this::onClick);
        mIvPlay.setOnClickListener(this::onClick);
        mIvEventDownload.setOnClickListener(this::onClick);
        mIvEventShare.setOnClickListener(this::onClick);
        mIvEventDelete.setOnClickListener(this::onClick);
        mIvEventVolume.setOnClickListener(this::onClick);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The base title bar is hidden because this layout has its own title row with back button
        // and device name.
        mTitleBar.setVisibility(View.GONE);
    }

    /**
     * Replaces the TextureView with a new one that keeps the old layout params, position and 90
     * degree rotation, so that a fresh surface is created. Its availability callback then builds a
     * new player, which toPlayState relies on for replay.
     */
    private void resetTextureView() {
        if (mTextureView == null) return;
        ViewGroup.LayoutParams layoutParams = mTextureView.getLayoutParams();
        float x = mTextureView.getX();
        float y = mTextureView.getY();
        // This removes every child of mLayoutZoom, so the TextureView must be its only child for
        // the rebuilt layout to stay the same.
        mLayoutZoom.removeAllViews();
        mTextureView = new TextureView(getActivity());
        mTextureView.setLayoutParams(layoutParams);
        mLayoutZoom.addView(mTextureView);//textView添加到ZoomLayout
        mTextureView.setSurfaceTextureListener(mSurfaceTextureListener);
        mTextureView.setRotation(90);
        mTextureView.setX(x);
        mTextureView.setY(y);
    }

    @Override
    public void initData() {
        super.initData();
        if (mItem == null) {
            finish();
            return;
        }
        // The device is looked up by serial number; when no digest is found, the name label is
        // left as laid out.
        mDeviceDigest = XmDeviceManager.get().getDeviceDigest(mItem.getSn());
        if (mDeviceDigest != null) {
            mTvDeviceName.setText(mDeviceDigest.getDevice_name());
        }
        // Attaching the listener here means surface availability, not this method, creates the
        // player.
        mTextureView.setSurfaceTextureListener(mSurfaceTextureListener);
        mSbVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Progress is in milliseconds, because onPrepared sets the bar maximum to the
            // duration. After playback ends, no seek is made and the position is only stored.
            // Otherwise the player seeks there, and onSeekComplete updates the labels only while
            // paused or ended.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                AppLog.log("Progress:" + seekBar.getProgress());
                if (mVideoState == VideoState.END) {
                    moveProgress = seekBar.getProgress();
                } else if (mIjkMediaPlayer != null) {
                    moveProgress = 0;
                    mIjkMediaPlayer.seekTo(seekBar.getProgress());
                } else {
                    moveProgress = 0;
                }
            }
        });
    }

    private final TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
            initIjkPlayer();
            if (mVideoInfo != null) {
                startOnlineVideo();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

        }
    };


    /**
     * Ensures the layout and first URL request happen once, on the first focus gain, when screen
     * sizes can be read; later focus changes do nothing.
     */
    private boolean isInit;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!isInit) {
            isInit = true;
            showPortrait();
            initPlay();
        }
    }

    int heightPortrait;

    /**
     * 竖屏
     */
    private void showPortrait() {
        // Full screen height, used below to centre the video box vertically.
        heightPortrait = ScreenUtil.getScreenHeight(getActivity());
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //然后设置沉浸式状态
        setStatusBar();
        //获取参数并设置
        ViewGroup.LayoutParams layoutParams = mLayoutZoom.getLayoutParams();
        int width = ScreenUtil.getScreenWidth(getActivity());
        // A 16:9 portrait box as wide as the screen, e.g. width 1080 gives height 1920.
        int height = width * 16 / 9;
        layoutParams.height = height;
        layoutParams.width = width;
        mLayoutZoom.setLayoutParams(layoutParams);

        //获取参数并设置TextureView的参数，调整textureview的大小
        ViewGroup.LayoutParams params = mTextureView.getLayoutParams();
        // The texture is sized landscape, swapping width and height (1920 wide by 1080 tall in the
        // example), so that after the 90 degree rotation it fills the portrait box.
        params.width = height;
        params.height = width;
        mTextureView.setLayoutParams(params);
        mTextureView.setRotation(90);
        // Rotation turns the view about its centre, so it is shifted to put that centre at the box
        // centre: Y = (1920 - 1080) / 2 = 420 and X = (1080 - 1920) / 2 = -420, giving centre
        // (540, 960).
        mTextureView.setY((params.width - params.height) / 2);
        mTextureView.setX((width - params.width) / 2);
        // Centres the box on screen, e.g. screen height 2340 gives y = (2340 - 1920) / 2 = 210.
        int y = (heightPortrait - height) / 2;
        mLayoutZoom.setX(0);
        mLayoutZoom.setY(y);
    }


    /**
     * 设置状态栏沉浸式
     */
    protected void setStatusBar() {
        // Only on API 23 and above are the flags applied that lay content out behind the status
        // bar with a light navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            getWindow().getDecorView().setSystemUiVisibility(option);
        }
    }

    private IjkMediaPlayer mIjkMediaPlayer;
    private Surface mSurface;

    /**
     * Must run after the surface is available, because it wraps the TextureView's current
     * SurfaceTexture in the Surface given to the player.
     */
    private void initIjkPlayer() {
        mIjkMediaPlayer = new IjkMediaPlayer();
        mSurface = new Surface(mTextureView.getSurfaceTexture());
        mIjkMediaPlayer.setSurface(mSurface);
        // The options shorten stream probing, turn off packet buffering, start playback
        // automatically once prepared, use one decoder thread, skip the synced audio/video start
        // and turn on reconnection.
        mIjkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100L);
        mIjkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0L);
        mIjkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1L);

        mIjkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "threads", 1L);
        mIjkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "sync-av-start", 0L);
        mIjkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1L);// 断流重连机制启用

        // Info events are only logged; returning false leaves them unhandled.
        mIjkMediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                log("setOnInfoListener:" + i + " " + i1);
                return false;
            }

            @Override
            public boolean onInfoSEI(IMediaPlayer iMediaPlayer, int i, int i1, String s) {
                return false;
            }
        });
        // Each IO callback only logs and returns 0.
        mIjkMediaPlayer.setAndroidIOCallback(new IAndroidIO() {
            @Override
            public int open(String s) throws IOException {
                log("open:" + s);
                return 0;
            }

            @Override
            public int read(byte[] bytes, int i) throws IOException {
                log("read");
                return 0;
            }

            @Override
            public long seek(long l, int i) throws IOException {
                log("seek:" + l + " " + i);
                return 0;
            }

            @Override
            public int close() throws IOException {
                log("close");
                return 0;
            }
        });
        // Once prepared, the duration becomes the seek bar range and the state becomes START, so
        // showState starts the progress timer. If a recording is pending, it starts one second
        // later and is stopped after eight seconds if still running.
        mIjkMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                log("\u51c6\u5907\u597d\u4e86\uff0c\u89e3\u91ca\u597d\u89c6\u9891\u4e86:" + iMediaPlayer.getVideoWidth() + " " + iMediaPlayer.getVideoHeight());
                // Duration in milliseconds, cast to int, e.g. a 30-second clip gives 30000.
                last_time = (int) iMediaPlayer.getDuration();
                mSbVideo.setMax(last_time);
                mSbVideo.setProgress(0);
                mVideoState = VideoState.START;
                showState();
                if (isRecording) {
                    mIvBack.postDelayed(() -> mIjkMediaPlayer.startRecord(file_cache_path), 1000);
                    mIvBack.postDelayed(() -> {
                        if (isRecording) {
                            isRecording = false;
                            mIjkMediaPlayer.stopRecord();
                        }
                    }, 1000 * 8);
                }
            }
        });
        mIjkMediaPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer iMediaPlayer) {
                log("onSeekComplete:");
                // While playing, the timer refreshes the labels; while paused or ended no timer
                // runs, so the seek target must be shown here.
                if (mVideoState == VideoState.END || mVideoState == VideoState.STOP) {
                    play_time = (int) iMediaPlayer.getCurrentPosition();
                    // Milliseconds are turned into whole seconds before formatting, e.g. 75500 ms
                    // becomes 75 and then "01:15".
                    setPlayTime(getVideoTime(play_time / 1000), getVideoTime(last_time / 1000));
                }
            }
        });
        mIjkMediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int i, int i1, int i2, int i3) {
                log("onVideoSizeChanged:" + i + " " + i1 + " " + i2 + " " + i3 + " ");
            }
        });
        // At the end the state becomes END, so showState pins the bar to the full duration and
        // stops the timer. Any recording still running is stopped.
        mIjkMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                log("\u64ad\u653e\u7ed3\u675f:" + iMediaPlayer.getCurrentPosition() + " " + iMediaPlayer.getDuration());
                mVideoState = VideoState.END;
                showState();
                if (isRecording) {
                    isRecording = false;
                    mIjkMediaPlayer.stopRecord();
                }
            }
        });
    }

    /**
     * Checked by the prepared and completion listeners, and cleared whenever a recording is
     * stopped.
     */
    private boolean isRecording;

    /**
     * The total length goes to tv_video_time and the current position to tv_video_play_time.
     */
    private void setPlayTime(String play, String last) {
        mTvVideoTime.setText(last);
        mTvVideoPlayingTime.setText(play);
    }

    private void log(String log) {
        AppLog.log(TAG + " " + log);
    }


    private VideoInfo mVideoInfo;//视频播放信息
    DeviceDigest mDeviceDigest;
    /**
     * Clip duration in milliseconds, taken from the player in onPrepared.
     */
    private int last_time;
    private void initPlay() {
        getUrl();
    }

    /**
     * Joins the directory from AppFileUtil.getVideoPath(true) with the event id and the .mp4
     * extension.
     */
    private String getEventMp4File() {
        return AppFileUtil.getVideoPath(true) + "/" + mItem.getEvent_id() + ".mp4";
    }

    /**
     * The last failed response, shown by showError once the retries are used up.
     */
    private XMRspBase mBaseTemp;

    /**
     * Sends at most two requests: the first failure sets count to 1 and retries, the second sets
     * it to 2, and the next call shows mBaseTemp instead of sending. count only ever rises here,
     * so later calls after two failures show the error straight away.
     */
    private void getUrl() {
        if (count >= 2) {
            showError(mBaseTemp);
            return;
        }
        LoadingDialog.showDialog(getActivity());
        XMHttp.toGetDeviceCloudVideoPlayURL(mItem.getPayload().getVideo_path(), mItem.getSn(), mItem.getEvent_id(), new HttpCallBack<XMRspBase<VideoInfo>>() {

            @Override
            public void success(XMRspBase<VideoInfo> response) {
                if (response.isResult()) {
                    // If the player is not created yet, startOnlineVideo returns early and
                    // onSurfaceTextureAvailable starts playback later with this stored info.
                    mVideoInfo = response.getPayload(VideoInfo.class);
                    startOnlineVideo();
                } else {
                    count++;
                    mBaseTemp = response;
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
     * Called both when the URL arrives and when a surface appears, and dismisses the loading
     * dialog either way. A missing or empty URL only shows a toast, and an exception from
     * setDataSource is printed before preparation continues.
     */
    private void startOnlineVideo() {
        LoadingDialog.dismissDialog();
        if (mVideoInfo == null || TextUtils.isEmpty(mVideoInfo.url)) {
            ToastUtils.showToast("url error");
            return;
        }
        if (mIjkMediaPlayer == null) {
            return;
        }
        try {
            mIjkMediaPlayer.setDataSource(mVideoInfo.url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // prepareAsync returns at once; because start-on-prepared is set, playback begins after
        // preparation, and onPrepared moves the state to START.
        mIjkMediaPlayer.prepareAsync();
        mIjkMediaPlayer.start();
    }

    /**
     * DEFAULT until the first prepare, then cycled by toPlayState and the player listeners.
     */
    private VideoState mVideoState = VideoState.DEFAULT;

    /**
     * From DEFAULT or END, replay rebuilds the view and player and fetches the URL again. From
     * STOP it resumes, and from START it pauses. showState then applies the icon and timer for the
     * new state.
     */
    private void toPlayState() {
        AppLog.log("toPlayState:" + mVideoState);
        switch (mVideoState) {
            case DEFAULT:
            case END:
                // The new view's surface only becomes available on a later draw, so the old player
                // is released and the field cleared here before initIjkPlayer builds its
                // replacement.
                resetTextureView();
                if (mIjkMediaPlayer != null) {
                    mIjkMediaPlayer.reset();
                    mIjkMediaPlayer.release();
                    AppLog.log("isLooping:" + mIjkMediaPlayer.isLooping());
                    AppLog.log("isPlaying:" + mIjkMediaPlayer.isPlaying());
                    mIjkMediaPlayer = null;
                }
                // Cleared so that the new surface does not start playback before the fresh URL
                // arrives.
                mVideoInfo = null;
                initPlay();
                break;
            case STOP:
                mIjkMediaPlayer.start();
                mVideoState = VideoState.START;
                break;
            case START:
                mIjkMediaPlayer.pause();
                mVideoState = VideoState.STOP;
                break;
        }
        showState();
    }

    /**
     * 获取时间（分:秒）
     */
    protected String getVideoTime(int time) {
        int minute, second;//分 秒
        minute = time / 60;  /*分钟*/
        second = time % 60;
        return getTag(minute) + ":" + getTag(second);
    }

    private int play_time;

    /**
     * Adds a leading zero below 10, e.g. 5 gives "05" and 12 gives "12".
     */
    private String getTag(int time) {
        return (time < 10 ? "0" : "") + time;
    }

    /**
     * Maps the current state to the play icon and timer. In DEFAULT nothing on screen changes.
     */
    private void showState() {
        switch (mVideoState) {
            case DEFAULT:
                break;
            case END:
                mIvPlay.setImageResource(R.mipmap.icon_play_theme);
                // At the end the position is forced to the full duration, so the labels and bar
                // show the end even if the last timer tick lagged behind.
                play_time = last_time;
                setPlayTime(getVideoTime(play_time / 1000), getVideoTime(last_time / 1000));
                mSbVideo.setMax(last_time);
                mSbVideo.setProgress(last_time);
                stopTimer();
                break;
            case START:
                mIvPlay.setImageResource(R.mipmap.icon_stop_theme);
                startTimer();
                break;
            case STOP:
                mIvPlay.setImageResource(R.mipmap.icon_play_theme);
                stopTimer();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
        if (mIjkMediaPlayer != null) {
            mIjkMediaPlayer.stop();
            mIjkMediaPlayer.release();
        }
    }

    private Timer mTimer;

    /**
     * Any running timer is replaced. The first tick comes after 400 ms and then one every 1000 ms.
     * Ticks run on the Timer thread, so the player position is read and the views are updated
     * inside a post to the UI thread.
     */
    private void startTimer() {
        if (mTimer != null) stopTimer();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mIvBack.post(() -> {
                    int progress = (int) mIjkMediaPlayer.getCurrentPosition();
                    setPlayTime(getVideoTime(progress / 1000), getVideoTime(last_time / 1000));
                    mSbVideo.setMax(last_time);
                    mSbVideo.setProgress(progress);
                });
            }
        }, 400, 1000);
    }

    /**
     * Cancelling drops any pending ticks; the field is cleared so startTimer can create a new
     * timer.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }


    /**
     * Seek position chosen while the video had ended; reset to 0 for seeks in any other state.
     */
    private long moveProgress;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_play) {
            toPlayState();
        } else if (id == R.id.iv_event_download || id == R.id.iv_event_share) {
            // 下载和分享点击不做处理
        } else if (id == R.id.iv_event_delete) {
            toDelete();
        } else if (id == R.id.iv_event_volume) {
            // Starts true (sound on); each tap flips it before toVolume applies it.
            isVolume = !isVolume;
            toVolume();
        } else if (id == R.id.iv_back) {
            onBackPressed();
        }
    }

    /**
     * Whether sound is on; read by toVolume to set the volume and icon.
     */
    boolean isVolume = true;

    private void toDownload() {

    }

    /**
     * The delete request in flight, cancelled before a new one is sent so that only one runs at a
     * time.
     */
    private Call mCallEventDelete;

    /**
     * Index 0 of the buttons is cancel and index 1 is confirm; only confirm goes on to delete the
     * event.
     */
    private void toDelete() {
        String[] btns = {getString(R.string.text_cancel), getString(R.string.text_confirm)};
        int[] colors = {getResources().getColor(R.color.color_text_default), getResources().getColor(R.color.color_theme)};
        ProductDialog dialog = new ProductDialog.Build()
                .title(getString(R.string.text_delete_device))
                .msg(getString(R.string.text_delete_the_event))
                .buttons(btns)
                .buttonColors(colors)
                .build(getActivity());
        dialog.setProductDialogListener((position) -> {
            dialog.dismiss();
            if (position == 1) {
                toDeleteEvent();
            }
        });
        dialog.show();
    }

    /**
     * Deletes just this event as a one-item id list. On success it sets RESULT_OK for the caller,
     * shows the server message and finishes after one second. end() hides the loading dialog
     * whatever the outcome.
     */
    private void toDeleteEvent() {
        LoadingDialog.showDialog(getActivity());
        List<String> ids = new ArrayList<>();
        if (mCallEventDelete != null) mCallEventDelete.cancel();
        ids.add(mItem.getEvent_id());
        mCallEventDelete = XMHttp.toDeleteEventList(ids, new HttpCallBack<XMRspBase>() {
            @Override
            public void success(XMRspBase response) {
                if (response.isResult()) {
                    setResult(RESULT_OK);
                    ToastUtils.showToast(response.getMsg());
                    mTitleBar.postDelayed(() -> finish(), 1000);
                } else {
                    ToastUtils.showToast(response.getMsg());
                }
            }

            @Override
            public void error(String msg) {
                ToastUtils.showToast(msg);
            }

            @Override
            public void end() {
                LoadingDialog.dismissDialog();
            }
        });
    }

    private void toShare() {
    }

    /**
     * Volume is set to 100 or 0 and the icon switched, but only once a player exists; before that
     * only the flag changes.
     */
    private void toVolume() {
        if (mIjkMediaPlayer != null) {
            mIjkMediaPlayer.setVolume(isVolume ? 100 : 0, isVolume ? 100 : 0);
            mIvEventVolume.setImageResource(isVolume ? R.mipmap.icon_live_audio_1 : R.mipmap.icon_live_audio_2);
        }
    }

}
