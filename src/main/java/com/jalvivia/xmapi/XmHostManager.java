/*
 * Process-wide holder of the base host URL for API requests, persisted in the "xmapi" shared
 * preferences together with the country code it was resolved for. initialize must run first, since
 * setHost, getHost and checkAppId do nothing or return null without a context. A non-empty
 * hostOverride wins over the stored host. Otherwise fetchHost asks the lookup service for the host
 * of countryCode, saves it, points the request at it and sends it.
 */
package com.jalvivia.xmapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.http.HttpCallBack;
import com.jalvivia.xmapi.xm_bean.XMRspUrl;

import okhttp3.Call;

public class XmHostManager {
    public static XmHostManager instance;
    public Context context;
    public String host;
    public String hostOverride;
    public int countryCode=86;

    /**
     * A null code reuses the saved code (86 if none) and its host. A different code clears the
     * saved host, so hasHost is false until a host is set again. The same code just loads the
     * stored host.
     */
    public void initialize(Context context, Integer countryCode){
        this.context = context;
        SharedPreferences prefs = context.getSharedPreferences("xmapi", Context.MODE_PRIVATE);
        int lastCd = prefs.getInt("xm_host_code", 86);
        if (countryCode == null) {
            //Use the last locally saved host
            this.countryCode = lastCd;
            host = getHost();
        }else{
            this.countryCode = countryCode;
            if (countryCode != lastCd) {
                setHost(null);
                prefs.edit().putString("xm_host", "").apply();
                prefs.edit().putInt("xm_host_code", countryCode).apply();
            }else{
                host = getHost();
            }
        }
    }
    public Context getContext() {
        return context;
    }

    public void setHostOverride(String hostOverride) {
        this.hostOverride = hostOverride;
    }
    public boolean hasHost(){
        if(!TextUtils.isEmpty(hostOverride)){
            return true;
        }
        return !TextUtils.isEmpty(host);
    }

    public void setHost(String host) {
        if(context==null){
            return;
        }
        if (!TextUtils.isEmpty(host)) {
            if (host.startsWith("http")) {
                this.host = host + "";
            } else {
                this.host = "https://" + host;
            }
        } else {
            this.host = "";
        }

        SharedPreferences prefs = context.getSharedPreferences("xmapi", Context.MODE_PRIVATE);
        prefs.edit().putString("xm_host", host).apply();
        prefs.edit().putInt("xm_host_code", countryCode).apply();
        XMHttp.logFile("set host="+this.host);
    }

    public String getHost(){
        if(context==null){
            return null;
        }
        if(!TextUtils.isEmpty(hostOverride)){
            return hostOverride;
        }
        if (TextUtils.isEmpty(host)) {
            SharedPreferences prefs = context.getSharedPreferences("xmapi", Context.MODE_PRIVATE);
            host = prefs.getString("xm_host", "");
            // The host is saved as given; setHost adds the scheme only in memory.
            if (!TextUtils.isEmpty(host) && !host.startsWith("http")) {
                host = "https://" + host;
            }
            XMHttp.logFile("host="+host);
        }
        return host;
    }

    public static synchronized XmHostManager getInstance() {
        if (instance == null) {
            instance = new XmHostManager();
        }
        return instance;
    }

    public  Call fetchHost(final XmHttpRequest request,final HttpCallBack callBack){

        return XMHttp.toGetHost(countryCode, new HttpCallBack<XMRspBase<XMRspUrl>>(){
            @Override
            public void success(XMRspBase<XMRspUrl> xmRspBase) {
              if(xmRspBase.isResult()){
                  if(xmRspBase.getPayload(XMRspUrl.class)!=null && xmRspBase.getPayload(XMRspUrl.class).getHost()!=null){
                      setHost(xmRspBase.getPayload(XMRspUrl.class).getHost());
                      // getHost returns hostOverride when one is set, so the request then goes to
                      // the override rather than the fetched host.
                      request.setUrl(getHost());
                      request.executeJson(callBack);
                  }else{
                      notifyHostError(callBack);
                  }

              }else{
                  notifyHostError(callBack);

              }
            }

            @Override
            public void error(String errorMessage) {
                notifyHostError(callBack);
            }
        });
    }

    /**
     * Failures are reported through success with a false result and code http_code_1111111, so
     * callers must check isResult rather than wait for error.
     */
    public final void notifyHostError(HttpCallBack callBack){
        XMRspBase<XMRspUrl> base = new XMRspBase<XMRspUrl>("Get host address error", XMHttpCode.http_code_1111111, false);
        if (callBack != null) {
            callBack.success(base);
        }
    }
    /**
     * When the app id differs from the saved one, the new id is saved synchronously with commit
     * and the token is cleared, so a token obtained under another app id is not kept.
     */
    public void checkAppId(String appId){
        if(appId==null||context==null){
            return;
        }
        try{
            SharedPreferences prefs = context.getSharedPreferences("xmapi", Context.MODE_PRIVATE);
            String lastAppId = prefs.getString("xm_app_id", "");
            if(appId.equals(lastAppId)){
                Log.e("tag","checkApp_id:相同");
            }else{
                prefs.edit().putString("xm_app_id", appId).commit();
                XMHttp.setToken("");
                Log.e("tag","checkApp_id:清晴空");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
