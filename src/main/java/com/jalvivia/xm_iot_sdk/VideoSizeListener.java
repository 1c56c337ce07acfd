/*
 * Logs each video size change with all four values the player reports; the size is neither stored
 * nor used to resize the view.
 */
package com.jalvivia.xm_iot_sdk;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public final class VideoSizeListener implements IMediaPlayer.OnVideoSizeChangedListener {

    public final IotManager iotManager;

    public VideoSizeListener(IotManager main) {
        iotManager = main;
    }

    @Override
    public final void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int i, int i1, int i2, int i3) {
        iotManager.log("onVideoSizeChanged:" + i + " " + i1 + " " + i2 + " " + i3 + " ");
    }
}
