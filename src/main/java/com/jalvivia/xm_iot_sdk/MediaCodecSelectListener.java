/*
 * Answers the player's codec choice callback by logging the MIME type, profile and level and
 * returning null, so no codec name is chosen here.
 */
package com.jalvivia.xm_iot_sdk;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public final class MediaCodecSelectListener implements IjkMediaPlayer.OnMediaCodecSelectListener {

    public final IotManager iotManager;

    public MediaCodecSelectListener(IotManager main) {
        iotManager = main;
    }

    @Override
    public final String onMediaCodecSelect(IMediaPlayer iMediaPlayer, String mimeType, int profile, int level) {
        iotManager.log("onMediaCodecSelect:" + mimeType + "  " + profile + "  " + level);
        return null;
    }
}
