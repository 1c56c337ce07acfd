/*
 * Reacts to the end of playback by posting an empty task one second later on the calling thread's
 * looper; nothing else happens.
 */
package com.jalvivia.xm_iot_sdk;

import android.os.Handler;
import android.os.Looper;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public final class CompletionListener implements IMediaPlayer.OnCompletionListener {

    public final IotManager iotManager;

    public CompletionListener(IotManager main) {
        iotManager = main;
    }

    @Override
    public final void onCompletion(IMediaPlayer iMediaPlayer) {
        new Handler(Looper.myLooper()).postDelayed(() -> {
        }, 1000);
    }
}
