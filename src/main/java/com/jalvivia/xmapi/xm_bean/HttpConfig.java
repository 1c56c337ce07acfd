/*
 * Mutable holder of HTTP client settings: read, connect and write timeouts, a retry flag, a
 * service version, a log level with an optional log callback, a language tag, two logging switches
 * and a flag. Values start at their defaults (30, 10, 30, false, "1.0", DEBUG, 0). Setters store
 * whatever they are given without range checks, so zero or negative timeouts pass through
 * unchanged.
 */
package com.jalvivia.xmapi.xm_bean;

import com.jalvivia.xmapi.entity.HttpLogLevel;
import com.jalvivia.xmapi.listener.XmHttpLogCallback;

/**
 * http请求配置
 */
public class HttpConfig{

    /**
     * 读取超时时长，默认30
     */
    private int read_time_out = 30;


    /**
     * 连接超时时长，默认10
     */
    private int connect_time_out = 10;

    /**
     * 写入超时时长，默认30
     */
    private int write_time_out = 30;

    /**
     * 失败之后是否重试
     */
    private boolean isRetryOnFail = false;


    /**
     * Starts as "1.0". Its setter is named setServiceVersion and does not follow the snake_case
     * getter.
     */
    private String service_version = "1.0";

    /**
     * Starts at DEBUG; setHttpLogLevel stores any value it is given, null included.
     */
    private HttpLogLevel mHttpLogLevel = HttpLogLevel.DEBUG;

    /**
     * Null unless setLogCallback is called; the setter name differs from the field and the getter.
     */
    private XmHttpLogCallback mXmHttpLogCallback;


    /**
     * 语言标识
     */
    private String lang;


    /**
     * Independent of isLog below. Each flag has its own getter and setter and starts false.
     */
    private boolean isLogger;

    private boolean isLog;

    /**
     * 默认为0
     */
    private int flag = 0;

    public int getConnect_time_out() {
        return connect_time_out;
    }

    public int getFlag() {
        return flag;
    }

    public HttpLogLevel getHttpLogLevel() {
        return mHttpLogLevel;
    }

    /**
     * Null until setLang is called.
     */
    public String getLang() {
        return lang;
    }

    public int getRead_time_out() {
        return read_time_out;
    }

    public String getService_version() {
        return service_version;
    }

    public int getWrite_time_out() {
        return write_time_out;
    }

    public boolean isLog() {
        return isLog;
    }

    public boolean isLogger() {
        return isLogger;
    }

    public XmHttpLogCallback getXmHttpLogCallback() {
        return mXmHttpLogCallback;
    }

    public boolean isRetryOnFail() {
        return isRetryOnFail;
    }

    public void setConnect_time_out(int connect_time_out) {
        this.connect_time_out = connect_time_out;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setHttpLogLevel(HttpLogLevel mHttpLogLevel) {
        this.mHttpLogLevel = mHttpLogLevel;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLog(boolean log) {
        isLog = log;
    }

    public void setLogCallback(XmHttpLogCallback xmHttpLogCallback) {
        this.mXmHttpLogCallback = xmHttpLogCallback;
    }

    public void setLogger(boolean logger) {
        isLogger = logger;
    }

    public void setRead_time_out(int read_time_out) {
        this.read_time_out = read_time_out;
    }

    public void setRetryOnFail(boolean retryOnFail) {
        isRetryOnFail = retryOnFail;
    }

    public void setServiceVersion(String serviceVersion) {
        this.service_version = serviceVersion;
    }

    public void setWrite_time_out(int write_time_out) {
        this.write_time_out = write_time_out;
    }
}
