/*
 * On player preparation it only logs the video width the player reports; no playback is started
 * here.
 */
package com.jalvivia.xm_iot_sdk;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public final class PreparedListener implements IMediaPlayer.OnPreparedListener {

    public final IotManager iotManager;

    public PreparedListener(IotManager main) {
        iotManager = main;
    }

    @Override
    public final void onPrepared(IMediaPlayer iMediaPlayer) {
        iotManager.log("onPrepared:" + iMediaPlayer.getVideoWidth());
    }
}
