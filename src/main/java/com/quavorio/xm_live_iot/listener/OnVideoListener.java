/*
 * Callback for a video's state changes and its progress against total.
 */
package com.quavorio.xm_live_iot.listener;

import com.quavorio.xm_live_iot.bean.VideoState;

public interface OnVideoListener {

    void onState(VideoState state);

    void onProgress(int progress, int total);
}
