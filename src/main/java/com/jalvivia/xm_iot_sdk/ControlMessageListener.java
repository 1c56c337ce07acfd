/*
 * Answers the player's request to resolve a segment URL by logging the segment index and returning
 * null, so no URL is supplied.
 */
package com.jalvivia.xm_iot_sdk;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public final class ControlMessageListener implements IjkMediaPlayer.OnControlMessageListener {

    public final IotManager iotManager;

    public ControlMessageListener(IotManager main) {
        iotManager = main;
    }

    @Override
    public final String onControlResolveSegmentUrl(int segment) {
        iotManager.log("onControlResolveSegmentUrl:" + segment);
        return null;
    }
}
