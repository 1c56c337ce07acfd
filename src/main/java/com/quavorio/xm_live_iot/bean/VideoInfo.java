/*
 * Holds a video's local file path and its network address.
 */
package com.quavorio.xm_live_iot.bean;

public class VideoInfo {
    public String video_path; // 本地视频地址
    public String url;  //网络视频地址
}
