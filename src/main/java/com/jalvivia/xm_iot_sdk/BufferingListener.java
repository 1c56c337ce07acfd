/*
 * Reports buffering progress by writing the value the player passes to the IotManager log; it
 * changes no state.
 */
package com.jalvivia.xm_iot_sdk;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public final class BufferingListener implements IMediaPlayer.OnBufferingUpdateListener {

    public final IotManager iotManager;

    public BufferingListener(IotManager main) {
        iotManager = main;
    }

    @Override
    public final void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
        iotManager.log("onBufferingUpdate:" + i);
    }
}
