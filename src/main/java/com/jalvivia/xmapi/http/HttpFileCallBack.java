package com.jalvivia.xmapi.http;

import java.io.File;

/**
 * 请求回调信息汇总
 */
public abstract class HttpFileCallBack {


    /**
     * 开始
     */
    public void start() {
    }

    /**
     * 成功
     *
     * @param response 相关返回信息
     */
    public abstract void success(File response);

    /**
     * 错误信息
     *
     * @param errorStr 相关错误信息
     */
    public abstract void error(String errorStr);

    /**
     * 结束回调
     */
    public void end() {
    }

    /**
     * 下载进度
     */
    public abstract void progress(long contentLength, long bytesRead);
}
