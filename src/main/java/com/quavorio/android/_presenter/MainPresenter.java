/*
 * Drives the main screen. It loads the user profile and avatar, checks for pending device shares
 * and answers them, sets up and starts the MQTT connection from server data, and checks the app
 * version. Results go to MainView or out as EventBus strings, which onStringEvent also handles.
 * The refresh flag set in the constructor makes the first onResume push the stored user info and
 * avatar to the view. A Handler runnable requests MQTT info again 15 seconds after each such
 * request ends while disconnected, and onPause and onDestroy remove it. Also logs device details,
 * downloads preview pictures on a background thread, and deals with notification permission.
 */
package com.quavorio.android._presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.quavorio.android._model.MainModel;
import com.quavorio.android._view.MainView;
import com.quavorio.android.entity.CheckAppVersion;
import com.xm.xm_log_lib.LogFileManager;
import com.xm.xm_mqtt.XmMqttManager;
import com.xm.xm_mqtt.bean.XmMqttSetting;
import com.jalvivia.base_mvp.presener.BasePresenter;
import com.jalvivia.linaction.manager.XmUserManager;
import com.jalvivia.linaction.utils.AccountManager;
import com.jalvivia.linaction.utils.AppFileUtil;
import com.jalvivia.linaction.utils.AppLog;
import com.jalvivia.linaction.utils.SpManager;
import com.jalvivia.linaction.utils.SpUtils;
import com.jalvivia.xm_audio.OsBrandUtils;
import com.jalvivia.linaction.utils.SystemUtil;
import com.jalvivia.xmapi.XMHttp;
import com.jalvivia.xmapi.entity.MqttInfo;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.entity.XMRspShareInfo;
import com.jalvivia.xmapi.http.HttpCallBack;
import com.jalvivia.xmapi.http.HttpFileCallBack;
import com.jalvivia.xmapi.xm_bean.RspGetUserInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class MainPresenter extends BasePresenter<MainView, MainModel> {
    public MainPresenter(MainView view) {
        super(view, new MainModel());
        // Makes the first onResume replay the stored avatar and user info to the view.
        setRefresh(true);
    }

    public void toGetUserInfo() {
        mModel.toGetUserInfo(new HttpCallBack<XMRspBase<RspGetUserInfo>>() {
            @Override
            public void success(XMRspBase<RspGetUserInfo> result) {
                if (result.isResult()) {
                    RspGetUserInfo rspGetUserInfo = result.getPayload(RspGetUserInfo.class);
                    // If the server sends no region, the first saved account's region is used; any
                    // exception here, such as an empty account list, is swallowed and the region
                    // stays null.
                    if (rspGetUserInfo.getRegion() == null) {
                        try {
                            rspGetUserInfo.setRegion(AccountManager.get().getAccountList().get(0).region);
                        }catch (Exception e){
                        }
                    }
                    // The order matters: the info is saved, then set in memory, before the bus
                    // event is posted, so handlers that read XmUserManager see the new data. The
                    // avatar download starts only after that.
                    SpUtils.saveUserInfo(rspGetUserInfo);
                    XmUserManager.get().setXmRspUserInfo(rspGetUserInfo);
                    EventBus.getDefault().post("bus_update_user_info");
                    toDownUserAvatar(rspGetUserInfo.getAvatar_url(),XmUserManager.get().getUserAvatar());
                }
            }

            @Override
            public void error(String error) {

            }
        });
    }
    public void toDownUserAvatar(String url, String localUri) {
        // A null URL means no download and no avatar event.
        if (url == null) {
            return;
        }
        mModel.toDownUserAvatar(url, localUri, new HttpFileCallBack() {
            @Override
            public void success(File result) {
                // The file is at the local path by now, so handlers of bus_update_avatar can load
                // it.
                EventBus.getDefault().post("bus_update_avatar");
            }

            @Override
            public void error(String error) {
                Log.e("toDownUserAvatar",error);
            }

            @Override
            public void progress(long current, long total) {

            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // These are direct calls, not bus posts, so only this presenter's view is updated.
        if (isRefresh()) {
            onStringEvent("bus_update_avatar");
            onStringEvent("bus_update_user_info");
            setRefresh(false);
        }
        // MQTT info is requested on each resume until the MQTT setting reports it is configured.
        if (!XmMqttManager.get().getMqttConfigSetting().isConfig()){
            toGetMqttInfo();
        }
    }

    @Override
    protected boolean isUseBusEvent() {
        return true;
    }

    private Handler mHandler = new Handler();
    /**
     * Checks again only when disconnected; because toGetMqttInfo's end() posts this runnable
     * again, retries repeat every 15 seconds until connected or until it is removed.
     */
    private Runnable mRunnable = () -> {
        if (!XmMqttManager.get().isConnected()) toGetMqttInfo();
    };

    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    public void onStringEvent(String s) {
        switch (s) {
            case "bus_update_user_info": {
                if (XmUserManager.get().getXmRspUserInfo() != null)
                    mView.onUpdateUserInfo(XmUserManager.get().getXmRspUserInfo());
                break;
            }
            case "bus_update_avatar": {
                if (XmUserManager.get().getUserAvatar() != null)
                    mView.onUpdateAvatar(XmUserManager.get().getUserAvatar());
                break;
            }
            case "bus_ota_new_version": {
                // The call runs on the Handler 300 ms after the event arrives.
                mHandler.postDelayed(() -> onBindOver(),300);
                break;
            }
            case "bus_switch_main_menu": {
                mView.switchLeftMenu();
                break;
            }
            case "bus_refresh_device_list": {
                // Share checks are throttled inside toGetShareEvent.
                toGetShareEvent();
                break;
            }
        }
    }

    /**
     * Time of the last share check in ms; it starts at 0, so the first call always goes through.
     */
    long lodTime;

    public void toGetShareEvent() {
        long curTime = System.currentTimeMillis();
        // Example: calls at 0 ms and 3000 ms mean the second is dropped; a call at 5000 ms goes
        // through, since 5000 is not less than 5000.
        if (curTime - lodTime < 5000) {
            return;
        }
        lodTime = curTime;
        mModel.toCheckShareDeviceEvent(new HttpCallBack<XMRspBase<XMRspShareInfo>>() {
            @Override
            public void success(XMRspBase<XMRspShareInfo> result) {
                mView.onCheckShareDeviceEvent(result);
            }

            @Override
            public void error(String error) {
                mView.onCheckShareDeviceEvent(XMRspBase.getErrorRspBase(error));
            }
        });
    }

    public void toShareAnswer(String share_uuid, boolean accept) {
        mModel.toReplyShareEvent(share_uuid, accept, new HttpCallBack<XMRspBase>() {
            @Override
            public void success(XMRspBase result) {
                mView.onReplyShareEvent(result);
            }

            @Override
            public void error(String error) {
                mView.onReplyShareEvent(XMRspBase.getErrorRspBase(error));
            }
        });
    }

    public void toGetMqttInfo(){
        // Without user info no request is made, and because end() never runs, no retry is
        // scheduled.
        if (XmUserManager.get().getXmRspUserInfo() == null) return;
        mModel.toGetMqttInfo(new HttpCallBack<XMRspBase<MqttInfo>>() {
            @Override
            public void success(XMRspBase<MqttInfo> result) {
                if (result.isResult()) {
                    MqttInfo mqttInfo = result.getPayload(MqttInfo.class);
                    XmMqttSetting setting = XmMqttManager.get().getMqttConfigSetting();
                    // Every connection field is copied into the shared setting object before
                    // startConnect, so the connection uses the new host, credentials and topics;
                    // the timeout value is 20000.
                    setting.setOutTime(20000);
                    setting.setHost(mqttInfo.getHost());
                    setting.setPort(mqttInfo.getPort());
                    setting.setClientId(mqttInfo.getClient_id());
                    setting.setUserName(mqttInfo.getUsername());
                    setting.setPublish(mqttInfo.getPublish());
                    setting.setSubscribe(mqttInfo.getSubscribe());
                    setting.setPassword(mqttInfo.getPassword());
                    setting.setAutoConnect(true);
                    XmMqttManager.get().startConnect();
                }
            }

            @Override
            public void error(String error) {
            }

            @Override
            public void end() {
                // Any pending retry is removed first, so at most one is queued.
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable,15 * 1000);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mRunnable);
    }

    public void getPhoneInfo(){
        // Any exception stops adding lines, but the text built so far is still logged at the end.
        StringBuffer sb = new StringBuffer();
        try {
            String appVersionName = SystemUtil.getAppVersionName(mView.getActivity());
            sb.append("AppVersionName: ").append(appVersionName);
            sb.append("\n");
            String systemLanguage = SystemUtil.getSystemLanguage();
            sb.append("Language: ").append(systemLanguage);
            sb.append("\n");
            String systemVersion = SystemUtil.getSystemVersion();
            sb.append("SystemVersion: ").append(systemVersion);
            sb.append("\n");
            String systemModel = SystemUtil.getSystemModel();
            sb.append("SystemModel: ").append(systemModel);
            sb.append("\n");
            String deviceBrand = SystemUtil.getDeviceBrand();
            sb.append("DeviceBrand: ").append(deviceBrand);
            sb.append("\n");
            sb.append("density:"+ Resources.getSystem().getDisplayMetrics().density);
            sb.append("\n");

            if (OsBrandUtils.isHarmonyOs()){
                sb.append("HarmonyOs: ").append(true);
                sb.append("\n");
            }
            Locale locale = Locale.getDefault();
            if (locale != null) {
                sb.append("Country1: " + locale.getCountry());
                sb.append("\n");
                sb.append("Country2: " + locale.getDisplayCountry());
                sb.append("\n");
                sb.append("Country3: " + locale.getISO3Country());
                sb.append("\n");
                sb.append("DisplayName: " + locale.getDisplayName());
                sb.append("\n");
                sb.append("Language: " + locale.getLanguage());
                sb.append("\n");

            }else{
                sb.append("locale=null");
                sb.append("\n");
            }
            sb.append("SUPPORTED_ABIS: ");
            // Each ABI is followed by ", ", including the last one.
            if (Build.SUPPORTED_ABIS!=null){
                for (String s:Build.SUPPORTED_ABIS){
                    sb.append(s).append(", ");
                }
            }
            sb.append("\n");
            sb.append("BOARD: ").append(Build.BOARD);
            sb.append("\n");
            sb.append("DEVICE: ").append(Build.DEVICE);
            sb.append("\n");
            sb.append("DISPLAY: ").append(Build.DISPLAY);
            sb.append("\n");
            sb.append("HARDWARE: ").append(Build.HARDWARE);
            sb.append("\n");
            sb.append("ID: ").append(Build.ID);
            sb.append("\n");
            sb.append("MANUFACTURER: ").append(Build.MANUFACTURER);
            sb.append("\n");

        }catch (Exception e){
            e.printStackTrace();
        }
        LogFileManager.get().putOtherLog(sb.toString());
    }

    /**
     * This blocks on network I/O, so it is called from the worker thread in toGetPicture. It
     * returns null on an IOException or when the stream can't be decoded, and it always
     * disconnects in finally.
     */
    public Bitmap getBitmap(String path) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            try (InputStream is = conn.getInputStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                return bitmap;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    public void toGetPicture(String pictureUri, String sn) {
        // Both the picture URI and the serial are needed; otherwise no thread is started.
        if (pictureUri == null || sn == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    // Waits 2 s before it checks the local file.
                    sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                String localThumbPath = AppFileUtil.getPicturePreviewPathForSn(false, sn);
                AppLog.log("预览图路径：" + localThumbPath);
                long diff = 0;
                try {
                    // A preview written less than 2 s ago is kept and not downloaded again. For a
                    // missing file lastModified is 0, so diff is large and the download goes
                    // ahead.
                    long lastModified = new File(localThumbPath).lastModified();
                    diff = System.currentTimeMillis() - lastModified;
                    if (diff < 2 * 1000) return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Bitmap bitmap = getBitmap(pictureUri);
                AppLog.log("获取图片：" + (bitmap == null));
                if (bitmap == null) {
                    return;
                }
                // After saving it waits 200 ms, then posts bus_refresh_device_list so list screens
                // reload. Here that event leads to the throttled toGetShareEvent.
                AppFileUtil.saveBitmap(bitmap, localThumbPath);
                try {
                    sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post("bus_refresh_device_list");
            }
        }.start();
    }

    public void requestNotificationPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Only on Android 13 and above. The stored value 0, the default, means not yet asked;
            // it is set to 1 right after the request, so the dialog is asked for at most once
            // while that value stays stored.
            boolean has = SpManager.get().getInt("key_push_permissions_notify",0) == 0;
            if (has) {
                int PRC_PHOTO_PICKER = 100;
                ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, PRC_PHOTO_PICKER);
                SpManager.get().put("key_push_permissions_notify",1);
            }
        }
    }

    public static void enableNotification(Context context) {
        try {
            // Tries the app's notification settings screen first; if startActivity throws, the
            // catch opens the app details settings page.
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, context.getApplicationInfo().uid);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // fall back to the app details settings page
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
        }
    }

    private void onBindOver() {
    }

    public void toCheckAppVersion() {
        Context context = mView.getActivity();
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // Sends the installed version name and code with the platform "Android". A request
            // error is ignored, and a PackageManager failure is only printed.
            XMHttp.toCheckAPPVersion(info.versionName, "Android", info.versionCode, new HttpCallBack<XMRspBase<CheckAppVersion>>() {
                @Override
                public void success(XMRspBase<CheckAppVersion> result) {
                    mView.onCheckAppVersion(result);
                }

                @Override
                public void error(String error) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
