/*
 * Singleton that drives a P2P camera session. initPlayer binds an IjkMediaPlayer to a TextureView,
 * and startConnect stores the config and queues connectTask on the shared pool. While deviceId is
 * set, startLive and startPlayBack play an HTTP-FLV URL from XP2P's local proxy. Talk streams
 * microphone AAC through XP2P's send service, and a video call adds camera frames encoded at
 * 270x480. Most operations return early when deviceId is null or empty. Listener and task objects
 * take this instance and work on its public fields.
 */
package com.jalvivia.xm_iot_sdk;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.tencent.iot.thirdparty.flv.FLVPacker;
import com.tencent.xnet.XP2P;
import com.tencent.xnet.XP2PCallback;
import com.xm.xm_log_lib.LogFileManager;
import com.jalvivia.encode.YuvEncoder;
import com.jalvivia.xm_audio.AudioRecordManager;
import com.jalvivia.xm_audio.bean.AudioParams;
import com.jalvivia.xm_audio.bean.AudioType;
import com.jalvivia.xm_audio.bean.XMSoundTouchParameters;
import com.jalvivia.xm_audio.bean.XMVoiceChangerType;
import com.jalvivia.xm_iot_sdk.bean.IotConfig;
import com.jalvivia.xm_iot_sdk.playper.IJKPlayerListener;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IotManager {
    /**
     * Created by getInstance. stopService calls stopTalk through this field rather than through
     * the current object.
     */
    public static IotManager instance;
    public IjkMediaPlayer player;
    /**
     * Set by startLive just before it plays and cleared by stopService and stopStream. startLive
     * returns -2 while it is set.
     */
    public boolean running;
    /**
     * Initialised in initPlayer from the music-stream volume and afterwards follows setVoiceValue.
     */
    public boolean openVoice = true;
    public String p2pSn;
    public AudioRecordManager audioRecordManager;
    public IotConfig iotConfig;
    public String deviceId;
    public volatile FLVPacker flvPacker;
    public boolean recordingVideo;
    /**
     * A single task object that is reused. startConnect removes any queued copy before submitting
     * it again, and release removes it from the queue.
     */
    public final ConnectTask connectTask = new ConnectTask(this);
    public long lastTime;
    public int connectState;
    public int retryCount;
    public TextureView.SurfaceTextureListener appTextureListener;
    public Surface surface;
    public final SurfaceListener surfaceListener = new SurfaceListener(this);
    public AudioParams audioParams;
    public final AudioCallback audioCallback = new AudioCallback(this);
    public XMVoiceChangerType voiceChangerType = XMVoiceChangerType.XMVoiceChangerTypeNone;
    public XMSoundTouchParameters soundTouchParameters;
    public final String logTag = "xm_iot";
    public boolean logEnabled = false;
    /**
     * -1 means not yet checked, 1 means LogFileManager is on the classpath and 0 means it is
     * absent. Only log sets it.
     */
    public int logFileState = -1;
    public IJKPlayerListener playerListener;
    public final FlvSendListener eventListener = new FlvSendListener(this);
    public final EncoderCallback encoderCallback = new EncoderCallback(this);
    public YuvEncoder yuvEncoder;
    public boolean videoCall;
    public XP2PCallback p2pCallback;
    public TextureView textureView;
    /**
     * Set by release and cleared by initPlayer. startConnect returns -1 while it is set.
     */
    public boolean released;
    public long releaseTime;
    public YuvFrameHolder videoCallProcessor;

    public IotManager() {
        Executors.newSingleThreadExecutor();
        log("xm sdk:" + getXmVersion());
        log("xp2p:" + XP2P.getVersion());
    }

    public static synchronized IotManager getInstance() {
        if (instance == null) {
            instance = new IotManager();
        }
        return instance;
    }

    public void init(Context context) {
    }

    public String getXmVersion() {

        return "1.3.0_2023_11_20";
    }

    /**
     * 销毁资源
     */
    public void release() {
        // Marking released first makes startConnect refuse any new connection while the teardown
        // below runs.
        released = true;
        releaseTime = System.currentTimeMillis();
        stopService();
        stopVideoCall();
        // The P2P callback is detached only after the service and the video call have been
        // stopped.
        XP2P.setCallback(null);
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            // The player is stopped only if it is playing, and then released and dropped.
            // initPlayer must run again before any playback or connect.
            if (player != null) {
                player.release();
            }
            player = null;
        }
        if (textureView != null) {
            // Detaching the listener stops surfaceListener from getting events for a view that is
            // being dropped.
            textureView.setSurfaceTextureListener(null);
            textureView = null;
        }

        appTextureListener = null;
        if (connectTask != null) {
            // ThreadPoolExecutor.remove only takes the task out of the queue if it has not
            // started. A connect that is already running continues.
            ThreadPool.executor.remove(connectTask);
            StackLogger.logCaller();
        }
    }

    /**
     * 停止服务 断开设备 但是保留textureview
     *
     * @return
     */
    public int stopService() {
        // Returns 0 when no device is set. Otherwise it returns 1 only if XP2P.stopService
        // completed, and the player and textureView are kept for reuse.
        log("stopService  id:" + deviceId);
        if (deviceId == null) {
            return 0;
        }
        stopVideoCall();

        running = false;
        try {
            instance.stopTalk();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (player != null) {
            player.stop();
            // reset puts the player back to idle with no data source, which startPlayBack
            // requires.
            player.reset();
        }


        int result = 0;
        try {
            if (deviceId != null) {
                XP2P.stopService(deviceId);
                // deviceId is cleared only when stopService does not throw. On an exception it
                // stays set and the method returns 0.
                deviceId = null;
                result = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 给申请http flv 准备的本地代理
     * 手机作为server
     */
    public int startLive() {
        // Return codes: 0 for no device or an empty proxy prefix, -1 for no player, -2 when
        // already running. Otherwise it returns playUrl's result, 1 if setDataSource succeeded and
        // 0 if it threw.
        if (deviceId == null) {
            log("startLive: no server");
            return 0;
        }
        if (player == null) {
            log("player error");
            return -1;
        }
        if (running) {
            log("startLive isRunning:" + running);
            return -2;
        }
        log("startLive:" + deviceId + "dateSource:" + (player == null ? "null" : player.getDataSource()));
        String live_urlPrefix = XP2P.delegateHttpFlv(deviceId);
        log("live_urlPrefix=" + live_urlPrefix);
        if (!TextUtils.isEmpty(live_urlPrefix)) {
            // Channel is fixed at 0 here, giving prefix +
            // "ipc.flv?action=live&channel=0&quality=standard".
            String live_path = String.format("ipc.flv?action=live&channel=%d&quality=standard", 0);
            String live_url = live_urlPrefix + live_path;
            log("live_url=" + live_url);
            // running is set before playUrl, so a failed setDataSource still counts as running
            // until stopService or stopStream.
            running = true;
            return playUrl(player, live_url);
        } else {
            log("未握手");
            return 0;
        }

    }

    /**
     * 给申请http flv 准备的本地代理
     * 手机作为server 回看
     */
    public int startPlayBack(String starttime, String endtime) {
        log("startPlayBack:id=" + deviceId + "dateSource:" + (player == null ? "null" : player.getDataSource()));
        if (deviceId == null) {
            log("startPlayBack: no server");
            return 0;
        }

        // Requires a player with an empty data source, meaning new or reset by stopService. A
        // player with a source already set returns -1.
        if (player == null || !TextUtils.isEmpty(player.getDataSource())) {
            log("player error");
            return -1;
        } else {
            String playback_urlPrefix = XP2P.delegateHttpFlv(deviceId);

            if (!TextUtils.isEmpty(playback_urlPrefix)) {
                // The times are inserted as given, so starttime "100" and endtime "200" give
                // "...&start_time=100&end_time=200".
                String playback_path = String.format("ipc.flv?action=playback&channel=0&start_time=%s&end_time=%s", starttime, endtime);
                String playback_url = playback_urlPrefix + playback_path;
                log("playback_url=" + playback_url);
                playUrl(player, playback_url);
                // Returns 1 regardless of playUrl's result, and unlike startLive it neither checks
                // nor sets running.
                return 1;
            } else {
                log("未握手");
                return 0;
            }
        }

    }

    /**
     * 播放
     *
     * @param ijkPlayer
     * @param path
     */
    public static int playUrl(IjkMediaPlayer ijkPlayer, String path) {
        int success = 0;
        //关闭日志
        ijkPlayer.setLogEnabled(false);
        //最大分析时长
        ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100L);
        //探测数据大小
        ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 25600L);

        //关闭播放器缓冲
        ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0L);
        //准备完成后自动开始播放
        ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1L);
        // One decoder thread, no wait to align audio and video at start, and the FFmpeg reconnect
        // flag switched on.
        ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "threads", 1L);
        ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "sync-av-start", 0L);
        ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1L);

        try {
            ijkPlayer.setDataSource(path);
            success = 1;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // prepareAsync and start run even when setDataSource threw. The returned value reflects
        // only setDataSource.
        ijkPlayer.prepareAsync();
        ijkPlayer.start();

        return success;
    }

    public void initPlayer(TextureView textureView) {
        initPlayer(textureView, null);
    }

    /**
     * 初始化播放器 绑定一个textureview
     *
     * @param textureView
     */
    public void initPlayer(TextureView textureView, IJKPlayerListener listener) {
        playerListener = listener;
        try {
            // Any running talk is stopped before the player is replaced.
            stopTalk();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AudioManager audioM = (AudioManager) textureView.getContext().getSystemService(Context.AUDIO_SERVICE);
        int streamVolume = audioM.getStreamVolume(AudioManager.STREAM_MUSIC);
        // A music-stream volume of 0 starts the session with voice marked off.
        openVoice = streamVolume != 0;

        this.textureView = textureView;
        // The old player is released, and the new one gets a fresh set of listeners, each bound to
        // this manager.
        if (player != null) {
            player.release();
        }
        player = new IjkMediaPlayer();
        this.textureView.setSurfaceTextureListener(surfaceListener);
        // Clearing released lets startConnect accept a connection again after release.
        released = false;

        player.setAndroidIOCallback(new AndroidIoCallback(this));
        //硬编码
        player.setOnMediaCodecSelectListener(new MediaCodecSelectListener(this));
        player.setOnInfoListener(new InfoListener(this));
        player.setOnControlMessageListener(new ControlMessageListener(this));
        player.setOnBufferingUpdateListener(new BufferingListener(this));
        player.setOnErrorListener(new ErrorListener(this));
        player.setOnCompletionListener(new CompletionListener(this));
        player.setOnPreparedListener(new PreparedListener(this));
        player.setOnSeekCompleteListener(new SeekCompleteListener(this));
        player.setOnVideoSizeChangedListener(new VideoSizeListener(this));
    }

    public void setP2p_sn(String p2p_sn) {
        this.p2pSn = p2p_sn;
    }

    /**
     * 开启对讲推流
     *
     * @return
     */
    public int startTalk() {
        return startTalkInternal(true);
    }

    /**
     * startSend为false表示一l=路音视频线路已经开启
     *
     * @param startSend
     * @return
     */
    public final int startTalkInternal(boolean startSend) {
        // Returns -1 for no device, -2 when a recorder already exists so that a second recorder is
        // never created, and 1 once recording has started.
        if (TextUtils.isEmpty(deviceId)) {
            return -1;
        }
        if (audioRecordManager != null) {
            return -2;
        }
        log("startTalk  id=" + deviceId);
        if (startSend) {
            // iotConfig must already be set by startConnect. startVideoCall opens the send service
            // itself and passes false so that it is not opened twice.
            XP2P.runSendService(deviceId, String.format("channel=%d", iotConfig.channel), true);
        }
        audioRecordManager = new AudioRecordManager();
        // Passes whatever setAudioParams last stored, which is null if it was never called.
        audioRecordManager.setAudioParams(audioParams);
        //暂时只使用16000采样率
        audioRecordManager.setSampleRateInHz(16000);
        audioRecordManager.setAudioOutputType(AudioType.AAC);
        // Voice-changer settings are read here at start. voiceChangerParameters updates a recorder
        // that is already running.
        audioRecordManager.voiceChangerParameters(voiceChangerType, soundTouchParameters);
        audioRecordManager.setRecordCallback(audioCallback);
        audioRecordManager.start();
        log("audio start");
        return 1;
    }

    /**
     * 停止对讲推流
     *
     * @return
     */
    public int stopTalk() {
        // Returns -1 for no device, -2 for no recorder and 1 after stopping. Clearing the field
        // lets startTalkInternal create a new recorder, and the send service is stopped only when
        // a recorder existed.
        if (TextUtils.isEmpty(deviceId)) {
            return -1;
        }
        log("stopTalk:" + deviceId);
        if (audioRecordManager != null) {
            audioRecordManager.stop();
            audioRecordManager = null;
            XP2P.stopSendService(deviceId, null);
            return 1;
        } else {
            return -2;
        }
    }

    public void setAudioParams(AudioParams audioParams) {
        this.audioParams = audioParams;
    }

    /**
     * 开始录像
     *
     * @return
     */
    public int startVideo(String path) {
        if (player != null) {
            int result = player.startRecord(path);
            log("startVideo:" + result);
            // player.startRecord returns 0 on success, and recordingVideo tracks exactly that.
            if (result != 0) {//开始失败
                recordingVideo = false;
            } else {//开始成功
                recordingVideo = true;
            }
            return result;
        } else {
            log("startVideo:" + (player == null));
            return -1;
        }
    }

    /**
     * 停止录像
     *
     * @return
     */
    public int stopVideo() {
        int result = -1;
        // Returns -1 unless a recording was active and a player exists. The flag is cleared in
        // every case.
        if (recordingVideo) {
            if (player != null) {
                recordingVideo = false;
                result = player.stopRecord();
            }
        }
        recordingVideo = false;
        return result;
    }

    public boolean isRecording() {
        return recordingVideo;
    }

    /**
     * 开启视频通话
     *
     * @return
     */
    public int startVideoCall(TextureView textureView) {
        // Steps run in order: open the send service, start audio without reopening it, create a
        // 270x480 encoder, then attach the frame listener and open the camera. Returns 1 even if
        // talk was already running and startTalkInternal returned -2.
        if (TextUtils.isEmpty(deviceId)) {
            return -1;
        }
        log("startVideoTalk  id=" + deviceId);
        XP2P.runSendService(deviceId, String.format("channel=%d", iotConfig.channel), false);
        log("startVideoTalk 1");
        startTalkInternal(false);

        yuvEncoder = new YuvEncoder();
        // Must match the 270x480 frames, 194400 bytes each, that CameraPreviewCallback builds for
        // the encoder.
        yuvEncoder.initEncoder(270, 480, encoderCallback);
        CameraController.getInstance().textureView = textureView;
        videoCallProcessor = new YuvFrameHolder(this);
        CameraController.getInstance().listener = videoCallProcessor;
        CameraController.getInstance().openCamera();
        videoCall = true;
        return 1;
    }

    public int sendCmdCanLive() {
        if (TextUtils.isEmpty(deviceId)) {
            return -1;
        }
        // Asynchronous: the result is XP2P's return code for posting the request, not the device's
        // answer.
        String format = String.format("action=inner_define&channel=%d&cmd=get_device_st&type=%s&quality=standard", iotConfig.channel, "live");
        byte[] b_live = format.getBytes();
        int result = XP2P.postCommandRequestWithAsync(deviceId, b_live, b_live.length);//异步

        return result;
    }

    /**
     * 推流对话需要发送命令
     **/
    public int sendCmdCanTalk() {
        if (TextUtils.isEmpty(deviceId)) {
            return -1;
        }
        String format = String.format("action=inner_define&channel=%d&cmd=get_device_st&type=%s&quality=standard", iotConfig.channel, "live");
        byte[] b_live = format.getBytes();
        // Waits up to 8000 in XP2P's timeout unit for a reply. The reply is only logged, and the
        // method returns 0 whenever a device is set.
        byte[] result = XP2P.postCommandRequestSync(deviceId, b_live, b_live.length, 8000);
        log("sendCmdCanTalk result:" + result);
        return 0;
    }

    /**
     * 停止视频通话
     *
     * @return
     */
    public int stopVideoCall() {
        // Releases the camera and the video encoder and drops the controller singleton, then
        // returns the result of stopTalk.
        if (TextUtils.isEmpty(deviceId)) {
            return -1;
        }
        videoCall = false;
        CameraController controller = CameraController.getInstance();
        Camera camera = controller.camera;
        if (camera != null) {
            camera.stopPreview();
            // The preview callback is cleared before release so that no further frames reach
            // CameraPreviewCallback.
            controller.camera.setPreviewCallback(null);
            controller.camera.release();
            controller.camera = null;
        }
        controller.textureView = null;
        controller.listener = null;
        // Dropping the static instance means the next video call starts from a new controller
        // state.
        CameraController.instance = null;
        videoCallProcessor = null;
        if (yuvEncoder != null) {
            yuvEncoder.release();
            yuvEncoder = null;
        }
        return stopTalk();
    }

    /**
     * 是否开启声音
     *
     * @return
     */
    public boolean isOpenVoice() {
        return openVoice;
    }

    /***
     * @param context
     * @param voice 0-1
     */
    public int setVoiceValue(Context context, float voice) {
        // voice is a 0-1 gain passed to the player as given. openVoice follows voice alone.
        if (player == null) {
            return 0;
        }
        player.setVolume(voice, voice);
        openVoice = voice != 0;
        return 1;
    }

    /**
     * 是否正在录像
     *
     * @return
     */
    @Deprecated
    public boolean isVideo() {
        return recordingVideo;
    }

    /**
     * 是否对话
     *
     * @return
     */
    public boolean isTalking() {
        if (audioRecordManager == null) {
            return false;
        } else {
            return audioRecordManager.isRecording();
        }
    }

    /**
     * 是否正在视频通话
     *
     * @return
     */
    public boolean isVideoCall() {
        return videoCall;
    }

    /**
     * 是否正在播放视频
     *
     * @return
     */
    public boolean isLiving() {
        return player == null ? false : player.isPlaying();
    }

    public int stopStream() {
        // Pauses rather than stops, so the data source stays set. Clearing running lets startLive
        // be called again, and the P2P service stays up.
        log("stopStream:id=" + deviceId);
        if (deviceId == null) {
            return 0;
        }
        running = false;
        player.pause();
        return 1;
    }

    public int startDownload(String fileName, int offset) {
        if (deviceId == null) {
            return 0;
        }
        // Channel is fixed at 0, so fileName "a.mp4" with offset 0 gives
        // "action=download&channel=0&file_name=a.mp4&offset=0".
        String format = String.format("action=download&channel=%d&file_name=%s&offset=%d",
                0, fileName, offset);
        XP2P.startAvRecvService(deviceId, format, false);
        return 1;
    }

    public int stopDownload() {
        if (deviceId == null) {
            return 0;
        }
        XP2P.stopAvRecvService(deviceId, null);
        return 1;
    }

    public void sendCustom(byte[] data) {
        // Posts the bytes as given, with no deviceId check.
        XP2P.postCommandRequestWithAsync(deviceId, data, data.length);
    }

    public void log(String msg) {
        if (logEnabled) {
            Log.e(logTag, msg);
            // Class.forName checks once whether LogFileManager is present. The result is cached in
            // logFileState so later calls skip the lookup.
            if (logFileState == -1) {//此时没有判断文件此时的状态
                try {
                    Class.forName("com.xm.xm_log_lib.LogFileManager");
                    logFileState = 1;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    logFileState = 0;
                }
            }
            if (logFileState == 1) {
                LogFileManager.get().putP2PLog(msg);
            }
        }
    }

    public void setLog(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * 配置此变声的类型
     *
     * @param type
     * @param parameters
     */
    public void voiceChangerParameters(XMVoiceChangerType type, XMSoundTouchParameters parameters) {
        // Stored for future talk sessions and pushed at once to a recorder that is already
        // running.
        this.voiceChangerType = type;
        this.soundTouchParameters = parameters;
        if (audioRecordManager != null) {
            audioRecordManager.voiceChangerParameters(type, parameters);
        }

    }

    public void setAPPTextureListener(TextureView.SurfaceTextureListener listener) {
        this.appTextureListener = listener;
    }

    public IotConfig getIotConfig() {
        return iotConfig;
    }

    /**
     * 连接设备
     */
    public int startConnect(IotConfig config, XP2PCallback p2pCallback) {
        // Return codes: 0 for null arguments or no textureView, -2 for no player, -3 for an sn
        // mismatch, -1 after release and 1 when queued. initPlayer therefore has to come first.
        if (config == null || p2pCallback == null) {
            log("params can not be null");
            return 0;
        }
        if (player == null) {
            log("Please initialize the player：player=null");
            return -2;
        }
        if (surface != null) {
            this.player.setSurface(this.surface);
        }
        //设备sn与已设置的p2p_sn不一致时不连接
        if (!TextUtils.isEmpty(this.p2pSn) && !TextUtils.isEmpty(config.device_name)) {
            if (!config.device_name.equals(this.p2pSn)) {
                log("sn error");
                return -3;
            }
        }
        // The callback is stored before the textureView check, so it is kept even when that check
        // returns 0.
        this.p2pCallback = p2pCallback;

        if (this.textureView == null) {
            log("please initPlayer()");
            return 0;
        }

        log("XP2P.setCallback:" + (this.p2pCallback == null));
        XP2P.setCallback(this.p2pCallback);
        log("setCallback");

        log("startConnect: count=" + 1 + " release:"+released+config.toString());
        int result;
        if (released) {
            result = -1;
        } else {
            this.iotConfig = config;
            this.connectState = 1;
            ThreadPoolExecutor executor = ThreadPool.executor;
            // Removing before executing keeps at most one queued copy of the task. A copy that is
            // already running is not stopped.
            executor.remove(connectTask);
            StackLogger.logCaller();
            executor.execute(connectTask);
            result = 1;
        }

        return result;
    }

    public void switchCamera() {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        // Only during a video call: the current camera is closed, useFrontCamera is flipped and
        // the camera is reopened. CameraPreviewCallback reads that flag to choose a 270 or 90
        // degree rotation.
        if (videoCall) {
            CameraController controller = CameraController.getInstance();
            Camera camera = controller.camera;
            if (camera != null) {
                camera.stopPreview();
                controller.camera.setPreviewCallback(null);
                controller.camera.release();
                controller.camera = null;
            }
            CameraController current = CameraController.getInstance();
            current.useFrontCamera = !current.useFrontCamera;
            current.openCamera();
        }
    }
}
