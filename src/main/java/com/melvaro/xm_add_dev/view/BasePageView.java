/*
 * Abstract base for the pages of a step-by-step add-device flow; each page is a RelativeLayout
 * that inflates its own layout. The constructor runs in a fixed order: it stores the listener,
 * inflates getLayoutId(), calls initView() and then initData(), and only then sets the page tag.
 * Subclass field initializers therefore run after those hooks, and getIndexTag() is still null
 * inside them. Navigation, title changes and logging go through PageViewListener and its activity.
 * isHide and isResume mirror the host's show/hide and resume/pause calls, and many other callbacks
 * are empty hooks for subclasses to override.
 */
package com.melvaro.xm_add_dev.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.melvaro.xm_add_dev.bean.PageEnum;
import com.melvaro.xm_add_dev.listener.PageViewListener;
import com.xm.ble.bean.BleData;
import com.jalvivia.linaction.utils.AppLog;

import java.util.List;

import org.json.JSONObject;

/**
 * VPPager 页面
 */

public abstract class BasePageView extends RelativeLayout {

    PageViewListener mPageViewListener;

    protected Context mContext;


    /**
     * Starts true, so a page counts as hidden until its first onShow.
     */
    private boolean isHide = true;

    /**
     * Starts true even before any onResume call.
     */
    private boolean isResume = true;

    private PageEnum indexTag;

    private int viewType;


    public PageEnum getIndexTag() {
        return indexTag;
    }

    public void setIndexTag(PageEnum indexTag) {
        this.indexTag = indexTag;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public BasePageView(Context context, PageViewListener pageViewListener, PageEnum pageEnum) {
        super ( context );
        mPageViewListener = pageViewListener;
        mContext = getContext ();
        // Attaches the layout as children of this view, which lets initView find its widgets with
        // findViewById.
        View.inflate ( getContext (), getLayoutId (), this );

        initView ();
        initData ();
        // Set after initData, so the tag is unavailable during initialization.
        setIndexTag ( pageEnum );
    }

    protected void toPrevPage(){
        // Navigation helpers silently do nothing when no listener was given.
        if (mPageViewListener != null){
            mPageViewListener.onPrev ();
        }
    }

    protected void  toNextPage(){
        if (mPageViewListener != null){
            mPageViewListener.onNext ();
        }
    }

    protected void   toPaging(PageEnum pageEnum){
        if (mPageViewListener != null){
            mPageViewListener.onPaging (pageEnum);
        }
    }

    protected void toUpdateTitle(int resid){
        toUpdateTitle ( getResources ().getString (resid));
    }


    protected void  toUpdateTitle(String title){
        if (mPageViewListener != null){
            mPageViewListener.onUpdateTitle (title);
        }
    }

    /**
     * Unlike toUpdateTitle, this requires a non-null listener.
     */
    protected void setTitleBarText(String title) {
        mPageViewListener.onUpdateTitle ( title );
    }

    protected void setTitleBarText(int resid) {
        mPageViewListener.onUpdateTitle ( getResources ().getString ( resid ) );
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * 是否隐藏当前页面
     */
    protected boolean isHide() {
        return isHide;
    }


    /**
     * 隐藏时回调
     */
    public void onHide() {
        AppLog.log ( "onHide:" + this.getClass ().getName () + " " + this.hashCode () );
        isHide = true;
    }

    /**
     * 当前显示
     */
    public void onShow() {
        AppLog.log ( "onShow:" + this.getClass ().getName () + " " + this.hashCode () );
        isHide = false;
    }

    /**
     * 是否当前显示
     */
    public boolean isResume() {
        return isResume;
    }


    /**
     * 释放资源
     */
    public void release() {

    }


    /**
     * 当前可见时回调
     */
    public void onResume() {
        isResume = true;
    }

    /**
     * 不可见时回调
     */
    public void onPause() {
        isResume = false;
    }


    public void onNotifySuccess() {

    }


    public void onNotifyFailure() {

    }


    public void onWifiConnectCallback() {

    }

    public void onBleWifiScanResult(BleData bleData) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onWifiScanning() {

    }

    public void onRequestPermission(boolean grant) {
    }

    /**
     * Returns the connected Wi-Fi name without quotes, or an empty string; it never returns null.
     */
    protected String getSSID() {
        String ssid = null;
        // Any exception from the WifiManager lookup is printed and treated as having no name.
        try {
            ssid = getCurrentSsid ( mPageViewListener.getActivity () );
        } catch (Exception e) {
            e.printStackTrace ();
        }

        // "<unknown ssid>" is Android's placeholder when the name is unavailable, so it is treated
        // like a missing value.
        if (ssid == null || ssid.equals ( "<unknown ssid>" )) {
            ssid = "";
        }

        // 无法从 WifiManager 取得时，退回到当前网络的附加信息
        if (TextUtils.isEmpty ( ssid )) {
            ConnectivityManager manager = (ConnectivityManager) mPageViewListener.getActivity ().getSystemService ( Context.CONNECTIVITY_SERVICE );
            NetworkInfo networkInfo = manager.getActiveNetworkInfo ();
            // Used only when the active network is Wi-Fi. There the extra info holds the quoted
            // name, for example "\"Home\"" becomes Home.
            if (networkInfo != null && networkInfo.getType () == ConnectivityManager.TYPE_WIFI) {
                ssid = networkInfo.getExtraInfo ();
                if (ssid != null) {
                    ssid = ssid.replace ( "\"", "" );
                }
            }
        }
        // Checked again because the fallback can also yield null or the placeholder.
        if (ssid != null && !ssid.equals ( "<unknown ssid>" ))
            return ssid;
        return "";
    }

    /**
     * Starts from the connection's SSID, then prefers the SSID of any configured network whose
     * networkId matches the current one. If the configured list is null, the connection value is
     * kept.
     */
    private String getCurrentSsid(Activity context) {
        String ssid;
        WifiManager wifi = (WifiManager) context.getApplicationContext ().getSystemService ( Context.WIFI_SERVICE );
        WifiInfo info = wifi.getConnectionInfo ();
        ssid = info.getSSID ();
        int id = info.getNetworkId ();
        List<WifiConfiguration> configuredNetworks = wifi.getConfiguredNetworks ();
        if (configuredNetworks != null) {
            for (WifiConfiguration conf : configuredNetworks) {
                if (conf.networkId == id) {
                    ssid = conf.SSID;
                }
            }
        }
        // Strips quotes, for example "\"Office\"" becomes Office. A null name makes this line
        // throw, and getSSID catches it.
        ssid = ssid.replace ( "\"", "" );
        return ssid;
    }

    public void onBindState(int state) {

    }


    protected void putLogMqtt(JSONObject jsonObj) {
        mPageViewListener.getActivity ().putLogMqtt(jsonObj);
    }

    protected Bitmap create2DCode(String url, int width, int height) {
        // Returns null unless a subclass overrides it.
        return  null;
    }
}
