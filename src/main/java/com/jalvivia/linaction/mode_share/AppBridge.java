/*
 * Lets shared code reach the host app through one registered AppBridgeListener. AppBridge is a
 * lazily created singleton, and init() stores the listener. Each method forwards to that listener.
 * With no listener set, each method does nothing, getTopActivity returns null and checkHttpResult
 * returns false.
 */
package com.jalvivia.linaction.mode_share;

import android.app.Activity;

import com.jalvivia.linaction.inteface.AppBridgeListener;

import java.util.Map;

public class AppBridge {

    private static AppBridge mAppManager;


    /**
     * Null until init is called; each forwarding method checks it first.
     */
    private AppBridgeListener mBridgeListener;

    private AppBridge(){}

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public synchronized static AppBridge getInstance(){
        if(mAppManager == null){
            mAppManager = new AppBridge();
        }
        return mAppManager;
    }


    /**
     * Replaces any listener given earlier; passing null turns every call back into a no-op.
     */
    public void init(AppBridgeListener bridgeListener){
        this.mBridgeListener = bridgeListener;
    }

    public void onLoginSucceed(int proxyMode, String user, String password){
        if(mBridgeListener != null){
            mBridgeListener.onLoginSucceed(proxyMode, user, password);
        }
    }

    public void onLoginOut(){
        if(mBridgeListener != null){
            mBridgeListener.onLoginOut();
        }
    }

    public Activity getTopActivity(){
        if(mBridgeListener != null){
            return mBridgeListener.getTopActivity();
        }
        return null;
    }

    public void onWebViewListener(int key, Map<String, Object> obj){
        if(mBridgeListener != null){
            mBridgeListener.onWebViewCallback(key, obj);
        }
    }

    public void onNotificationToLive(String deviceSN){
        if(mBridgeListener != null){
            mBridgeListener.onNotificationToLive(deviceSN);
        }
    }

    public boolean checkHttpResult(Object object){
        if(mBridgeListener != null){
            return mBridgeListener.checkHttpResult(object);
        }
        return false;
    }
}
