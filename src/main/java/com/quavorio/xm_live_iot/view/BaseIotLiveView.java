/*
 * Contract for a live-video screen: it extends BaseView with callbacks for playback and device
 * events, and it supplies the TextureView that the video is drawn into.
 */
package com.quavorio.xm_live_iot.view;

import android.view.TextureView;

import com.jalvivia.base_mvp.view.BaseView;

public interface BaseIotLiveView extends BaseView {


    void onLiving();

    void onLoading();

    void onReplaceCamera(boolean isTraceLive);

    TextureView getTextureView();

    void onOpenLockResult(int state);

    void refreshDoorbellState(boolean on);

    void onQuickReply(boolean quickReply);

    void onVideoTime(int time);


}
