/*
 * Runs a live session with an IoT camera or doorbell. startConnect stores the DeviceDigest and
 * wakes the device over MQTT. MQTT replies with P2P status carry the connection details, which go
 * into mIotConfig and are used by P2PConnect. Once the handshake event arrives, the live stream
 * starts. A 10-second watchdog on the main-thread handler retries the wake-up until the player
 * reports status 3. Talk, recording with a per-second timer, screenshots, unlock commands and the
 * unlock-window countdown use the same handler and device, and the wake, expand and unlock
 * builders read mDeviceDigest, so startConnect must come first.
 */
package com.quavorio.xm_live_iot.presenter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import com.quavorio.xm_live_iot.LiveConstant;
import com.quavorio.xm_live_iot.R;
import com.quavorio.xm_live_iot.bean.DoorBellBean;
import com.quavorio.xm_live_iot.bean.DoorbellLockTimeBean;
import com.quavorio.xm_live_iot.model.BaseIotLiveModel;
import com.quavorio.xm_live_iot.utils.EventDownLoadHelper;
import com.quavorio.xm_live_iot.view.BaseIotLiveView;
import com.tencent.xnet.XP2PCallback;
import com.xm.xm_mqtt.XmMqttManager;
import com.xm.xm_mqtt.bean.XmExpands;
import com.xm.xm_mqtt.bean.XmMqttMsgType;
import com.xm.xm_mqtt.bean.XmMqttResponse;
import com.xm.xm_mqtt.bean.XmWakeBean;
import com.xm.xm_mqtt.callback.XmMqttListener;
import com.jalvivia.base_mvp.presener.BasePresenter;
import com.jalvivia.linaction.dialog.LoadingDialog;
import com.jalvivia.linaction.dialog.ProductDialog;
import com.jalvivia.linaction.utils.AppFileUtil;
import com.jalvivia.linaction.utils.AppLog;
import com.jalvivia.linaction.utils.GsonUtils;
import com.jalvivia.xmapi.Md5Util;
import com.jalvivia.linaction.utils.ThreadPoolUtils;
import com.jalvivia.linaction.utils.ToastUtils;
import com.jalvivia.xm_audio.bean.AudioParams;
import com.jalvivia.xm_iot_sdk.IotManager;
import com.jalvivia.xm_iot_sdk.bean.IotConfig;
import com.jalvivia.xm_iot_sdk.playper.IJKPlayerListener;
import com.jalvivia.xmapi.bean.DeviceDigest;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.http.HttpCallBack;

import org.json.JSONObject;

public class BaseIotPresenter extends BasePresenter<BaseIotLiveView, BaseIotLiveModel> {
    /**
     * Bound to the main looper, so every delayed task posted here runs on the UI thread and may
     * touch the view: the watchdog, reconnect, P2P connect, lock-close and video timer.
     */
    private Handler mHandler=new Handler(Looper.getMainLooper());
    /**
     * Counts consecutive watchdog ticks that found no live stream. It is reset by a live tick, by
     * startConnect and by the dialog's retry button.
     */
    private int retryCount=0;
    /**
     * Filled from MQTT replies 3101 or 3102 and read later by the delayed task in P2PConnect.
     */
    IotConfig mIotConfig;
    DeviceDigest mDeviceDigest;
    XmWakeBean mXmWakeBean;
    EventDownLoadHelper mEventDownLoadHelper;
    /**
     * Lazily built and cached by getExpands; set back to null when building fails.
     */
    private XmExpands mExpands;
    /**
     * Watchdog that runs 10 s after checkLive. Ticks 1 and 2 without a stream retry silently and
     * re-arm it. On tick 3 retryCount is 3, above 2, so a dialog is shown and nothing re-arms it
     * until the user chooses retry. A live tick only resets the count and does not reschedule.
     */
    private Runnable mRunnableCheck=new Runnable() {
        @Override
        public void run() {
            // Stops before retrying or building a dialog on an activity that is already destroyed.
            if (mView.getActivity().isDestroyed()){
                return;
            }
            if (isLiving()){
                retryCount =0;
            }else {
                retryCount++;
                if (retryCount>2){
                    log("重试次数上限");
                    // Button index 0 closes the activity. Index 1 resets the count, wakes the
                    // device again and restarts the 10 s window.
                    ProductDialog dialog=new ProductDialog.Build().title("提示").msg("连接超时").buttons(new String[]{"取消","重试"}).buttonColors(new int[]{Color.GRAY,Color.BLUE}).build(mView.getActivity());
                    dialog.setProductDialogListener(new ProductDialog.ProductDialogListener() {
                        @Override
                        public void onButtonClick(int which) {
                            dialog.dismiss();
                            switch (which) {
                                case 0:
                                    mView.getActivity().finish();
                                    break;
                                case 1:
                                    retryCount=0;
                                    retry();
                                    checkLive();
                                    break;
                            }
                        }
                    });
                    // Not cancelable, so the user has to pick one of the two buttons.
                    dialog.setCancelable(false);
                    dialog.show();
                }else {
                    retry();
                    checkLive();
                    log("retry");
                }
            }
        }
    };
    /**
     * Callbacks from the P2P layer. Apart from logging, only xp2pEventNotify acts on what it
     * receives.
     */
    private XP2PCallback mXP2PCallback=new XP2PCallback() {
        @Override
        public void fail(String devId, int error) {
            log("live___"+String.format("fail(%s,%d)", devId, error));
        }

        @Override
        public void commandRequest(String id, String message) {
            log("live___"+String.format("commandRequest(%s, %s)", id, message));
        }

        @Override
        public void xp2pEventNotify(String s, String msg, int e) {
            log("live___"+String.format("xp2pEventNotify(%s, %s, %d)", s, msg, e));
            switch (e) {
                case 1005://P2P初始化失败
                    log("p2p链路初始化失败");
                    break;
                case 1003://p2p链路断开
                    log("p2p链路断开");
                    // Talk and stream are stopped before reconnecting. After 500 ms startConnect
                    // runs with the same digest, which resets retryCount, wakes the device and
                    // arms the watchdog.
                    IotManager.getInstance().stopTalk();
                    IotManager.getInstance().stopStream();
                    mHandler.postDelayed(() -> startConnect(mDeviceDigest),500);
                    break;
                case 1004://服务器握手成功
                    log("服务器握手成功:"+s);
                    // If startLive returns 0 or less, the talk command is not sent.
                    if (IotManager.getInstance().startLive()<=0){
                        return;
                    }
                    // sendCmdCanTalk runs on its own thread, so this callback returns without
                    // waiting for it.
                    new Thread(){
                        @Override
                        public void run() {
                            int ret=IotManager.getInstance().sendCmdCanTalk();
                            log("  sendCmdCanLive:"+ret);
                        }
                    }.start();
                    break;
                case 1008://设备断开流，回放或下载完成会先断流再断开连接
                    log("设备断开流，回放或下载完成会先断流再断开连接");
                    break;
                case 1009:
                    //结束了下载流
                    log("结束了下载流");
                    // The helper exists only when a download was set up. Clearing it after end()
                    // keeps a repeated 1009 event from ending it twice.
                    if (mEventDownLoadHelper != null) {
                        log("下载统计: size="+mEventDownLoadHelper.getSize());
                        mEventDownLoadHelper.end();
                        mEventDownLoadHelper = null;
                    }
                    break;
            }
        }

        @Override
        public void avDataRecvHandle(String call_id, byte[] data, int type) {
            int len = data.length;
            log("live___"+String.format("avDataRecvHandle(%s, %d, %d)", call_id, data.length, type));
        }

        @Override
        public void avDataCloseHandle(String s, String msg, int e) {
            log("live___"+String.format("avDataCloseHandle(%s, %s, %d)", s, msg, e));
        }

        @Override
        public String onDeviceMsgArrived(String s, byte[] bytes, int i) {
            return null;
        }
    };
    /**
     * Player state listener. Only status 3 leads to an action.
     */
    private IJKPlayerListener mIJKPlayerListener = new IJKPlayerListener() {
        @Override
        public void onReady() {
            log("onReady");
        }

        @Override
        public void onStatusChange(int status, Object obj) {
            log(String.format("onStatusChange:%d",status));
            if (status==3){
                // Removing the watchdog stops any further retries once the stream plays. The view
                // is then told the session is live.
                mHandler.removeCallbacks(mRunnableCheck);

                mView.onLiving();
                AppLog.log("checkLive isLiving:"+isLiving()+"  直播中");
            }
        }

        @Override
        public void onDestroy() {
            log("onDestroy");
        }
    };

    /**
     * The MQTT listener is registered for the presenter's lifetime and removed again in onDestroy.
     */
    public BaseIotPresenter(BaseIotLiveView view) {
        super(view, new BaseIotLiveModel());
        XmMqttManager.get().addXmMqttListener(mMqttListener);
    }

    /**
     * The player is initialised only when the view has a TextureView, but the audio gain
     * parameters are applied either way.
     */
    public void initPlayer() {
        TextureView textureView = mView.getTextureView();
        if (textureView != null)
            IotManager.getInstance().initPlayer(textureView, mIJKPlayerListener);
        AudioParams audioParams=new AudioParams();
        audioParams.lv_target_dbfs=18;
        audioParams.lv_compression_gain_db=30;
        IotManager.getInstance().setAudioParams(audioParams);
    }
    /**
     * Only starts the wake-up and the watchdog. The P2P link itself is opened later, when the MQTT
     * listener receives a 3101 or 3102 reply.
     */
    public void startConnect(DeviceDigest digest) {
        mDeviceDigest=digest;
        if (digest==null){
            return;
        }
        if (mView.getActivity().isDestroyed()){
            return;
        }
        retryCount=0;
        toWakeDevice();
        checkLive();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the IoT session on pause. Nothing in onResume reconnects it.
        IotManager.getInstance().release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        XmMqttManager.get().removeXmMqttListener(mMqttListener);
        // Stops the recording timer so it no longer posts to the view.
        mHandler.removeCallbacks(mRunnableVideo);
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * If the wake bean cannot be built, for example when mDeviceDigest or its extension is null,
     * the method returns before showing loading or sending anything.
     */
    public void toWakeDevice(){
         try {
             // The wake bean is built once and reused by every later wake-up, including retries. A
             // bean that cannot be built (no device yet) is dropped and built again next time.
             if (mXmWakeBean==null) {
                 mXmWakeBean = new XmWakeBean();
                 mXmWakeBean.setMode(1);
                 mXmWakeBean.setSn(mDeviceDigest.getDevice_sn());
                 mXmWakeBean.setProductId(mDeviceDigest.getProductId());
                 mXmWakeBean.setWakeKey(mDeviceDigest.getDeviceExtend().getPlatform().getWake_key());
             }
         }catch (Exception e){
             e.printStackTrace();
             mXmWakeBean=null;
             return;
         }
         // Shows loading, sends the wake-up in mode 1 and hands the bean's P2P name to IotManager.
         mView.onLoading();
         XmMqttManager.get().wakeupMode(mXmWakeBean);
         IotManager.getInstance().setP2p_sn(mXmWakeBean.getP2p_name());
    }
    /**
     * Removing before posting keeps at most one watchdog pending, so each call restarts the full
     * 10 s window.
     */
    private void checkLive(){
        log("checkLive");
        mHandler.removeCallbacks(mRunnableCheck);
        mHandler.postDelayed(mRunnableCheck, 10000);
    }
    private void retry(){
        toWakeDevice();
    }

    /**
     * After 200 ms, connects with the config from the latest MQTT reply. A result of 0 or less is
     * shown as a toast. The watchdog is re-armed in both cases so a failed connect is retried.
     */
    private void P2PConnect(){
        mHandler.postDelayed(() -> {
            if (mView.getActivity().isDestroyed()){
                return;
            }
            int ret=IotManager.getInstance().startConnect(mIotConfig,mXP2PCallback);
            if (ret<=0){
                ToastUtils.showToast("操作失败:"+ret);
            }
            checkLive();
        },200);
    }

    /**
     * The talk result code is only logged, not returned.
     */
    public void startTalk() {
        IotManager.getInstance().log("startTalk ");
        int ret= IotManager.getInstance().startTalk();
        IotManager.getInstance().log("startTalk ret:"+ret);
    }
    public void stopTalk(){
        int ret=IotManager.getInstance().stopTalk();
        IotManager.getInstance().log("stopTalk ret:"+ret);
    }
    //发送开锁
    public void sendOpenLock() {
        JSONObject obj = new JSONObject();
        try {
            long timestamp = System.currentTimeMillis();
            obj.put("sign", Md5Util.md5(mDeviceDigest.getDevice_sn()+timestamp+mDeviceDigest.getDeviceExtend().getPlatform().getP2p_password()));
            obj.put("timestamp", timestamp);
            obj.put("action", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        XmMqttManager.get().sendAction(getExpands(), "OpenLock", 80000, obj);
    }
    /**
     * Asks the server how long the unlock window stays open and shows it through showLock. Server
     * errors are ignored.
     */
    public void toDoorbellUnLockStatus(){
        String sn=mDeviceDigest.getDevice_sn();
        String productId=mDeviceDigest.getProductId();
        AppLog.log("toDoorbellUnLockStatus："+sn);
        mModel.toDoorbellUnLockStatus(sn, productId, new HttpCallBack<XMRspBase<DoorbellLockTimeBean>>() {
            @Override
            public void success(XMRspBase<DoorbellLockTimeBean> base) {
                if (base.isResult()){
                    DoorbellLockTimeBean timeBean=base.getPayload(DoorbellLockTimeBean.class);
                    long timeStamp=System.currentTimeMillis()-base.getTimestamp();
                    // The server timestamp gives the clock offset, so the result is the remaining
                    // unlock time measured on the server's clock, in ms. For example, with server
                    // time 1000, local time 1300 and expiration 5000, the offset is 300 and the
                    // remaining time is 5000-1300+300=4000. It is clamped to 0..60 s before the
                    // int cast, so a window that closed long ago (or expiration 0) stays closed.
                    long size=timeBean.getExpiration_time()-System.currentTimeMillis()+timeStamp;
                    showLock((int)Math.max(0,Math.min(size,60000)));
                }
            }

            @Override
            public void error(String msg) {

            }
        });
    }
    /**
     * Closes the unlock state in the view when the window expires.
     */
    private Runnable mRunnableLockClose = new Runnable() {
        @Override
        public void run() {
            mView.refreshDoorbellState(false);
        }
    };
    /**
     * endTime is in ms. Values of 0 or less close the window at once, and larger values are capped
     * at 60000; for example, 90000 opens it for 60 s. Removing the pending close first means only
     * the latest window decides when it closes.
     */
    public void showLock(int endTime){
        mHandler.removeCallbacks(mRunnableLockClose);
        if (endTime<=0){
            mView.refreshDoorbellState(false);
            return;
        }
        endTime=endTime>60000?60000:endTime;
        mView.refreshDoorbellState(true);
        mHandler.removeCallbacks(mRunnableLockClose);
        mHandler.postDelayed(mRunnableLockClose, endTime);
    }

    public boolean isTalking() {
        return IotManager.getInstance().isTalking();
    }

    /**
     * Kept so stopVideo can refresh the saved file.
     */
    private String videoPath;
    /**
     * The timer's first tick runs after 100 ms. It sees video_time as 0 because the reset below
     * happens before any posted task runs on this thread.
     */
    public void startVideo(String path) {
        int ret=IotManager.getInstance().startVideo(path);
        videoPath=path;
        IotManager.getInstance().log("startVideo ret:"+ret+" path:"+path);
        mHandler.removeCallbacks(mRunnableVideo);
        mHandler.postDelayed(mRunnableVideo,100);
        video_time=0;
    }
    /**
     * The media refresh runs on a background thread, and the toast is posted back to the main
     * handler.
     */
    public void stopVideo(){
        int ret=IotManager.getInstance().stopVideo();
        mHandler.removeCallbacks(mRunnableVideo);
        IotManager.getInstance().log("stopVideo ret:"+ret);
        new Thread(){
            @Override
            public void run() {
                try {
                    AppFileUtil.refreshVideo(mView.getActivity(), videoPath);
                    mHandler.post(()->{
                        ToastUtils.showToast(R.string.text_record_save_tips);
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }.start();
    }
    private int video_time;
    /**
     * Reports elapsed seconds, then reposts itself every 1000 ms until startVideo, stopVideo or
     * onDestroy removes it.
     */
    private Runnable mRunnableVideo=new Runnable() {
        @Override
        public void run() {
            mView.onVideoTime(video_time);
            video_time++;
            mHandler.postDelayed(mRunnableVideo,1000);
        }
    };

    public boolean isRecording() {
        return IotManager.getInstance().isRecording();
    }
    public boolean isLiving(){
        return IotManager.getInstance().isLiving();
    }

    /**
     * Handles MQTT connection state, wake replies, P2P status, unlock and quick-reply results, and
     * doorbell notifications.
     */
    XmMqttListener mMqttListener = new XmMqttListener() {
        @Override
        public void onConnect(boolean isSuccess) {
            log("onConnect"+isSuccess);
        }

        @Override
        public void onStatusChange(int status) {
            log("onStatusChange"+status);
            //连接回调
            // 发起唤醒
            if (status == 1000) {
                toWakeDevice();
            }
        }

        @Override
        public void onMessageArrived(int action, boolean isSuccess, String code,
                                     JSONObject result) {
            log("onMessageArrivedqq "+action);
            switch (action) {
                // 主动唤醒
                case XmMqttMsgType.mqtt_wake_up:
                    if (isSuccess) {
                        log("主动唤醒:"+result.toString());
                        // A cmd 3100 reply with status -6 restarts the 10 s watchdog window
                        // instead of retrying at once.
                        XmMqttResponse response = GsonUtils.fromJson(result.toString(), XmMqttResponse.class);
                        int cmd=response.getExpands().getCmd();
                        int status=response.getPayload().getStatus();
                        log("cmd:"+cmd+" status:"+status);
                        if (cmd==LiveConstant.live_cmd_3100){
                            if (status==-6){
                                checkLive();
                            }
                        }
                    } else {
                        log("唤醒失败");
                    }
                    break;
                case XmMqttMsgType.mqtt_wake_up_cs://设备被唤醒（非APP主动）
                    log("设备被唤醒（非APP主动）");
                    break;
                case XmMqttMsgType.mqtt_expand_channel:
                    break;
                case 80000://开锁请求结果 （门铃）
                    // Stays 0 when the send failed; otherwise it takes the result from the
                    // doorbell payload.
                    int lock=0;
                    if (isSuccess) {
                        XmMqttResponse response = GsonUtils.fromJson(result.toString(), XmMqttResponse.class);
                        DoorBellBean bellBean = response.getPayload(DoorBellBean.class);
                        lock= bellBean.getResult();
                    }
                    mView.onOpenLockResult(lock);
                    break;
                case XmMqttMsgType.mqtt_setup_quick_reply:
                    mView.onQuickReply(isSuccess);
                    break;
                case 9999000:
                    mView.onReplaceCamera(isSuccess);
                    break;
                default:
                    if (isSuccess) {
                        XmMqttResponse response = GsonUtils.fromJson(result.toString(), XmMqttResponse.class);
                        if (response != null) {
                            // P2P status replies. For cmd 3100, status -6 re-arms the watchdog.
                            // For cmd 3101 with status 1, and for any 3102, the P2P config is
                            // built from the payload and a connect is started. If a stream is
                            // already live, the whole handler returns instead.
                            if (response.isP2PStatus()) {
                                int status = response.getPayload().getOnline_status();
                                switch (response.getExpands().getCmd()){
                                    case LiveConstant.live_cmd_3100:
                                        log("设备8710状态:"+status);
                                        if (status==-6){
                                            checkLive();
                                        }
                                        break;
                                    case LiveConstant.live_cmd_3101:
                                        if (status==0){
                                        }else if (status==1){
                                            if (isLiving()){
                                                log("已经在直播中了，拦截");
                                                return;
                                            }
                                            mIotConfig = new IotConfig();
                                            mIotConfig.xp2p_info = response.getPayload().getXp2p_info();
                                            mIotConfig.device_name = response.getPayload().getP2p_name();
                                            mIotConfig.product_id = response.getPayload().getP2p_product();
                                            P2PConnect();
                                        }
                                        break;
                                    case LiveConstant.live_cmd_3102:
                                        if (isLiving()){
                                            log("已经在直播中了，拦截");
                                            return;
                                        }
                                        mIotConfig = new IotConfig();
                                        mIotConfig.xp2p_info = response.getPayload().getXp2p_info();
                                        mIotConfig.device_name = response.getPayload().getP2p_name();
                                        mIotConfig.product_id = response.getPayload().getP2p_product();
                                        P2PConnect();
                                        break;
                                }
                            } else {
                                // Only Doorbell notifications for this device with push_type 11
                                // open the full 60 s unlock window. A null serial number or digest
                                // throws and is caught.
                                if ("Doorbell".equals(response.getNotifyId())) {
                                    DoorBellBean bellBean = response.getPayload(DoorBellBean.class);
                                    try {
                                        if (bellBean.getSn().equals(mDeviceDigest.getDevice_sn()) && bellBean.getPush_type() == 11) {
                                            showLock(60000);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        }

        @Override
        public void onMessageSendResult(int action, int packetId) {
            super.onMessageSendResult(action, packetId);
            log("onMessageSendResult "+action+" "+packetId);
        }

        @Override
        public void onMessageSendComplete() {
            log("onMessageSendComplete");
        }
    };
    /**
     * Sent only when the expands object can be built. Action 9999000 matches the listener case
     * that calls onReplaceCamera.
     */
    public void sendReplaceCamera(int replace){
        if (getExpands() != null) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("replace", replace);
                XmMqttManager.get().sendAction(getExpands(), "ReplaceCamera", 9999000, obj);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * 发送快速回复
     */
    public void sendQuickReply(int type) {
        // Shows a loading dialog before sending. The reply arrives in the listener's quick-reply
        // case, which calls onQuickReply.
        if (getExpands() != null) {
            LoadingDialog.showDialog(mView.getActivity());
            XmMqttManager.get().sendQuickReply(mExpands, type);
        }
    }

    /**
     * Builds the expands object once from the device digest. Its timeout is set to 20000 on every
     * call. If building fails, it returns null and clears the cache so the next call tries again.
     */
    private XmExpands getExpands() {
        try {
            if (mExpands==null){
                DeviceDigest deviceDigest = mDeviceDigest;
                mExpands=new XmExpands();
                mExpands.setSn(deviceDigest.getDevice_sn());
                mExpands.setProductId(deviceDigest.getProductId());
                mExpands.setWakeKey(deviceDigest.getDeviceExtend().getPlatform().getWake_key());
            }
            mExpands.setTimeOut(20000);
        } catch (Exception e) {
            e.printStackTrace();
            mExpands = null;
        }
        return mExpands;
    }

    @Override
    public void onStringEvent(String event) {
        if (event == "bus_refresh_device_list"){
            mView.initData();
        }
    }

    @Override
    protected boolean isUseBusEvent() {
        return true;
    }

    public boolean isOpenVoice() {
        return IotManager.getInstance().isOpenVoice();
    }
    public void setVoiceValue(float value) {
        IotManager.getInstance().setVoiceValue(mView.getActivity(), value);
        log("setVoiceValue:"+value);
    }
    /**
     * Turns output from log on or off. log also drops null messages.
     */
    boolean isLog=true;
    private void log(String msg){
        if (msg == null) {
            return;
        }
        if (isLog) {
            AppLog.log("iot_log", msg);
        }
    }

    /**
     * The frame is captured on the calling thread and saved on the thread pool. The return value
     * only says whether a frame was captured, not whether saving succeeded.
     */
    public boolean startScreenshot(String path) {
        Bitmap bitmap = mView.getTextureView().getBitmap();
        if (bitmap != null)
            ThreadPoolUtils.execute(()->{
                AppFileUtil.saveBitmap(mView.getActivity(), bitmap, path, true);
            });
        return bitmap != null;
    }
}
