/*
 * Logs the end of a seek through the IotManager and changes no state.
 */
package com.jalvivia.xm_iot_sdk;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public final class SeekCompleteListener implements IMediaPlayer.OnSeekCompleteListener {

    public final IotManager iotManager;

    public SeekCompleteListener(IotManager main) {
        iotManager = main;
    }

    @Override
    public final void onSeekComplete(IMediaPlayer iMediaPlayer) {
        iotManager.log("onSeekComplete:");
    }
}
