/*
 * Forwards player info events: each what/extra pair is logged and passed to the app's
 * playerListener when one is set. Both onInfo and onInfoSEI return false, and the SEI text is
 * ignored.
 */
package com.jalvivia.xm_iot_sdk;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public final class InfoListener implements IMediaPlayer.OnInfoListener {

    public final IotManager iotManager;

    public InfoListener(IotManager main) {
        iotManager = main;
    }

    @Override
    public final boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        iotManager.log("setOnInfoListener:" + what + " " + extra);
        if (iotManager.playerListener != null) {
            iotManager.playerListener.onStatusChange(what, extra);
        }
        return false;
    }

    @Override
    public final boolean onInfoSEI(IMediaPlayer iMediaPlayer, int what, int extra, String sei) {
        return false;
    }
}
