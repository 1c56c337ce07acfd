/*
 * Shares one connectivity broadcast receiver, registered on the application context, and passes
 * each connected or disconnected result to the registered listeners. init must run with a non-null
 * application before isConnectNetWork can return anything but false. release unregisters the
 * receiver.
 */
package com.jalvivia.linaction.helper;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.jalvivia.linaction.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

public class NetWorkHelper {
    private static NetWorkHelper mNetWorkHelper;
    private Application mApplication;
    private NetChangeReceiver mNetChangeReceiver;

    /**
     * Duplicates are kept out by addNetListener.
     */
    private List<NetChangeListener> mNetChangeReceiverList = new ArrayList<>();

    public synchronized static NetWorkHelper getInstance() {
        if (mNetWorkHelper == null) {
            mNetWorkHelper = new NetWorkHelper();
        }
        return mNetWorkHelper;
    }

    public void init(Application mApplication) {
        this.mApplication = mApplication;
        if (mApplication != null) {
            mNetChangeReceiver = new NetChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            this.mApplication.registerReceiver(mNetChangeReceiver, filter);
        }
    }

    public void release(){
        if (mApplication!=null){
            mApplication.unregisterReceiver(mNetChangeReceiver);
        }
    }

    /**
     * Uses equals, so adding the same listener twice leaves one entry and one callback per
     * broadcast.
     */
    public void addNetListener(NetChangeListener listener) {
        if (!mNetChangeReceiverList.contains(listener)) {
            mNetChangeReceiverList.add(listener);
        }
    }

    public void removeNetListener(NetChangeListener listener) {
        if (mNetChangeReceiverList.contains(listener)) {
            mNetChangeReceiverList.remove(listener);
        }
    }

    /**
     * Checks the current state on demand, without waiting for a broadcast.
     */
    public boolean isConnectNetWork() {
        if(mApplication==null){
            return false;
        }
        return NetWorkUtil.isNetworkConnected(mApplication);
    }

    private class NetChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // The state is read once per broadcast, so every listener sees the same value.
                boolean connected = NetWorkUtil.isNetworkConnected(mApplication);
                // Iterating over a copy lets a listener add or remove listeners during the
                // callback. The catch means one failing listener does not stop the others.
                for (NetChangeListener listener : new ArrayList<>(mNetChangeReceiverList)) {
                    try {
                        listener.onChange(connected);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public interface NetChangeListener {
        void onChange(boolean isConnect);
    }
}
