package com.jalvivia.xm_iot_sdk.playper;

/**
 * Player state seen by the app: the surface became ready, the player reported an info code (what,
 * extra), or the surface went away.
 */
public interface IJKPlayerListener {
    void onReady();

    void onStatusChange(int what, Object extra);

    void onDestroy();
}
