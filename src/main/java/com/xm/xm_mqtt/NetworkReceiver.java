/*
 * Passes each connectivity broadcast to the single listener given to setListener, as the active
 * network's ConnectivityManager type or -1; a later setListener replaces the earlier listener.
 */
package com.xm.xm_mqtt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Receives android.net.conn.CONNECTIVITY_CHANGE and reports the active network's type, or -1 when
 * there is none.
 */
public class NetworkReceiver extends BroadcastReceiver {
    private NetworkChangeListener listener;

    public void setListener(NetworkChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before a listener is set are dropped, not queued.
        if (listener == null) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not yet connected also reports -1.
        listener.onChange(info != null && info.isConnected() ? info.getType() : -1);
    }

    public interface NetworkChangeListener {
        void onChange(int networkType);
    }
}
