/*
 * Handles player errors only by logging the what code, under the onBufferingUpdate label, and
 * returning false; extra is ignored.
 */
package com.jalvivia.xm_iot_sdk;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public final class ErrorListener implements IMediaPlayer.OnErrorListener {

    public final IotManager iotManager;

    public ErrorListener(IotManager main) {
        iotManager = main;
    }

    @Override
    public final boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        iotManager.log("onBufferingUpdate:" + what);
        return false;
    }
}
