/*
 * Launch screen that records push-notification data from its starting intent and then routes the
 * user onward. initExtras copies the push's sn and type values into SpManager under "sn",
 * "key_push" and "key_push_activity", and a worker thread blanks them again about 5 s later; for
 * FCM pushes it may also download and store a preview image for that sn. initData then waits 1 s,
 * or 0.5 s when MainActivity is already open, and on a worker thread chooses fingerprint login, a
 * direct login hand-off, or the login screen from the stored token and first account.
 */
package com.quavorio.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavorio.android.R;
import com.xm.xm_log_lib.LogFileManager;
import com.jalvivia.PushManager;
import com.jalvivia.base_mvp.activity.BaseActivity;
import com.jalvivia.bean.UmengNotifyBean;
import com.jalvivia.linaction.bean.AccountData;
import com.jalvivia.linaction.mode_share.AppBridge;
import com.jalvivia.linaction.utils.AccountManager;
import com.jalvivia.linaction.utils.AppFileUtil;
import com.jalvivia.linaction.utils.AppLog;
import com.jalvivia.linaction.utils.GsonUtils;
import com.jalvivia.linaction.utils.SpManager;
import com.jalvivia.linaction.utils.XMActivityManager;
import com.jalvivia.xm_login.activity.FingerprintLoginActivity;
import com.jalvivia.xm_login.activity.LoginActivity;
import com.jalvivia.xmapi.XMHttp;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    @Override
    protected void initView() {
        super.initView();
        setTitleBarTransparentColor();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
    }

    @Override
    protected void initExtras(Intent intent) {
        super.initExtras(intent);
        if (intent != null) {
            // Read before the bundle check, so the raw payload is logged even without extras; the
            // same string feeds both the FCM and the Umeng parsers.
            String messageBody = intent.getStringExtra("payload");
            AppLog.log("push:" + messageBody);
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Set<String> keySet = bundle.keySet();
                for (String key : keySet) {
                    AppLog.log("push:" + key + " value:" + bundle.get(key));
                }
                // In FCM mode only an extra named "payload" is parsed here; otherwise the same
                // string goes to intUmengPushData.
                if (PushManager.getInstance().isFcmPush()) {
                    if (keySet.contains("payload")) {
                        try {
                            JSONObject json = new JSONObject(messageBody);
                            LogFileManager.get().putPushLog("FCM Offline notification：" + json.toString());
                            // All three of activity, push and sn must be present; a payload
                            // missing any of them stores nothing and starts no thread.
                            if (json.has("activity") && json.has("push") && json.has("sn")) {
                                String sn = json.getString("sn");
                                SpManager.get().put("sn", sn);
                                SpManager.get().put("key_push", json.getInt("push"));
                                SpManager.get().put("key_push_activity", json.getInt("activity"));
                                //缓存所有消息图
                                new Thread() {
                                    @Override
                                    public void run() {
                                        if (json.has("url")) {
                                            // A missing or non-numeric "time" becomes 0, and since
                                            // the stored value defaults to 0 and the test below is
                                            // strictly greater, such a push never downloads an
                                            // image.
                                            long time;
                                            if (json.has("time")) {
                                                try {
                                                    time = json.getLong("time");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    time = 0;
                                                }
                                            } else {
                                                time = 0;
                                            }
                                            // Downloads only when the push time is newer than the
                                            // last save for this sn, kept under sn + "_time"; e.g.
                                            // for sn "A1" with nothing stored yet, a push with
                                            // time 5 passes because 5 > 0.
                                            if (time > SpManager.get().getLong(sn + "_time", 0)) {
                                                try {
                                                    String url = json.getString("url");
                                                    // Blocking network call; on a failed download or
                                                    // undecodable data it returns null, so nothing is
                                                    // saved and no refresh is posted.
                                                    Bitmap bitmap = getBitmap(url);
                                                    if (bitmap != null) {
                                                        AppFileUtil.saveBitmap(bitmap, AppFileUtil.getPicturePreviewPathForSn(false, sn));
                                                        // Stores the device clock at save time, not the
                                                        // push's time, so a later push for this sn must
                                                        // carry a larger time than this moment to download
                                                        // again.
                                                        SpManager.get().put(sn + "_time", System.currentTimeMillis());
                                                        try {
                                                            // The bitmap is already on disk, so its pixel memory
                                                            // is released here; a failure is only printed.
                                                            bitmap.recycle();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        // Posted only after a successful save, so EventBus
                                                        // subscribers to this string can reload with the new
                                                        // preview.
                                                        EventBus.getDefault().post("bus_refresh_device_list");
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        // 5 s after the push data is read, sn is blanked, "key_push"
                                        // and "key_push_activity" are set to 0.
                                        try {
                                            sleep(5000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        // Runs whether or not an image was fetched, so the stored
                                        // push data lasts for any download time plus 5 s.
                                        SpManager.get().put("sn", "");
                                        SpManager.get().put("key_push", 0);
                                        SpManager.get().put("key_push_activity", 0);
                                    }
                                }.start();
                            }
                        } catch (JSONException e) {
                            // A payload that is not a JSON object is printed and otherwise
                            // ignored.
                            e.printStackTrace();
                        }
                    }
                }else{
                    intUmengPushData(messageBody);
                }
            }
        }
    }

    /**
     * Parses an Umeng message with Gson and, when body and custom are both present, stores the
     * same three keys as the FCM path and clears them after 5 s; no image is cached on this path,
     * and any exception is printed and dropped.
     */
    private void intUmengPushData(String msg) {
        try {
            UmengNotifyBean bean = GsonUtils.fromJson(msg, UmengNotifyBean.class);
            if(bean != null && bean.getBody() != null && bean.getBody().getCustom() != null){
                String sn = bean.getBody().getCustom().getSn();
                int push_type = bean.getBody().getCustom().getPush_type();
                int activity = bean.getBody().getCustom().getActivity();
                SpManager.get().put("sn", sn);
                SpManager.get().put("key_push", push_type);
                SpManager.get().put("key_push_activity", activity);
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        SpManager.get().put("sn", "");
                        SpManager.get().put("key_push", 0);
                        SpManager.get().put("key_push_activity", 0);
                    }
                }.start();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Opens a connection for url and decodes the response body; returns null on an I/O error or
     * when BitmapFactory cannot decode the data, and the finally block always disconnects.
     */
    private Bitmap getBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoInput(true);
            conn.connect();
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    @Override
    public void initData() {
        // Default wait before routing, cut to 500 ms when XMActivityManager reports MainActivity
        // among its activities.
        int time = 1000;
        if (XMActivityManager.getInstance().isHaveActivity(MainActivity.class.getName())) {
            time = 500;
        }
        toRun(time);
    }

    /**
     * Runs on a new thread, so the sleep does not block the UI; startActivity and finish are
     * called from that thread.
     */
    private void toRun(final int sleep_time) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(sleep_time);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                AppLog.log("ttt2:" + System.currentTimeMillis());
                try {
                    String token = XMHttp.getToken();
                    // Only the first stored account is used; with an empty list user_id stays
                    // null, which sends the user to LoginActivity below.
                    List<AccountData> accountList = AccountManager.get().getAccountList();
                    String user_id = null;
                    AccountData data = null;
                    int code = 0;
                    if(accountList.size() > 0){
                        data = accountList.get(0);
                        user_id = data.account;
                        code = data.code;
                    }
                    if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(user_id)) {
                        //判断是否自动指纹登录
                        int flag = 0;
                        if(data != null){
                            // The flag key joins account and region with no separator, e.g.
                            // account "u1" and region 2 give "key_fingerprint_flagu12"; a missing
                            // key reads as 0.
                            flag = SpManager.get().getInt("key_fingerprint_flag"+data.account+data.region,0);
                        }
                        // Only flag 1 takes the fingerprint path; any other value hands the saved
                        // code, user id and token to AppBridge, and this branch does not call
                        // finish.
                        if(flag == 1){
                            //指纹自动登录
                            Intent intent = new Intent(getActivity(), FingerprintLoginActivity.class);
                            intent.putExtra("email",user_id);
                            intent.putExtra("key_login_token",token);
                            startActivity(intent);
                            finish();
                        }else{
                            AppBridge.getInstance().onLoginSucceed(code,user_id,token);
                        }
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        finish();
                    }
                    AppLog.log("token:" + (TextUtils.isEmpty(token) ? "" : "***") + "\n user_id:" + user_id + "\n code:" + code);
                    AppLog.log("ttt3:" + System.currentTimeMillis());
                } catch (Exception e) {
                    // Any failure while reading the token or accounts falls back to the plain
                    // login screen.
                    e.printStackTrace();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    finish();
                }
            }
        }).start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }
}
