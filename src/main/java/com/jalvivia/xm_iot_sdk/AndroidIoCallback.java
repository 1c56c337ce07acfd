/*
 * Implements the player's custom I/O callbacks as stubs: open, read, seek and close each only log
 * their own name through the shared IotManager and return zero, so the player is never given any
 * bytes.
 */
package com.jalvivia.xm_iot_sdk;

import tv.danmaku.ijk.media.player.misc.IAndroidIO;

public final class AndroidIoCallback implements IAndroidIO {

    public final IotManager iotManager;

    public AndroidIoCallback(IotManager iotManager) {
        this.iotManager = iotManager;
    }

    @Override
    public final int open(String url) {
        iotManager.log("open");
        return 0;
    }

    @Override
    public final int read(byte[] buffer, int size) {
        iotManager.log("read");
        return 0;
    }


    @Override
    public final long seek(long offset, int whence) {
        iotManager.log("seek");
        return 0;
    }


    @Override
    public final int close() {
        iotManager.log("close");
        return 0;
    }
}
