/*
 * Holds MQTT connection settings: broker address, credentials, client id, topics, timings in
 * milliseconds, log options and a log callback. isConfig reports whether the fields needed to
 * connect are present. clearSetting empties those connection fields and the topics but keeps
 * appId, the timings, the flags and the callback, so isConfig returns false right after a clear.
 */
package com.xm.xm_mqtt.bean;

import android.text.TextUtils;

import com.xm.xm_mqtt.callback.XmMqttLogCallback;

public class XmMqttSetting {


    /**
     * Prints the timings, appId, topics and auto-connect flag only; host, port, client id, user
     * name and password are left out of the text.
     */
    @Override
    public String toString() {
        return "XmMqttSetting{" +
                "outTime=" + outTime +
                ", auto_disconnect_time=" + auto_disconnect_time +
                ", auto_connect_time=" + auto_connect_time +
                ", appId='" + appId + '\'' +
                ", subscribe='" + subscribe + '\'' +
                ", publish='" + publish + '\'' +
                ", isAutoConnect=" + isAutoConnect +
                '}';
    }

    /**
     * Defaults are a 20000 ms connect timeout and 5000 ms for both the auto-disconnect and
     * auto-reconnect intervals; the setters store any int without a range check.
     */
    private int outTime = 20 * 1000;//连接时间毫秒
    private int auto_disconnect_time = 5000;//自动断开时间毫秒
    private int auto_connect_time = 5000;//自动重连时间毫秒
    /**
     * Read and written only through getChannelProtocol and setChannelProtocol, whose parameter is
     * named channelType; it is 0 unless set.
     */
    private int protocol = 0;
    private boolean isLog;//是否开启日志输出
    private boolean isLogger;//是否开启日志记录
    private MqttLogLevel logLevel = MqttLogLevel.DEBUG;
    private String appId;//app-id
    private String service_version = "1.0";//服务号-默认1.0
    private String host;//连接地址
    private int port;//连接端口
    private String clientId;//客户端id
    private String userName;
    private String password;
    private String subscribe;//订阅消息
    private String publish;//发布消息
    private boolean isAutoConnect;
    private boolean isLinkedHttpToken;
    private XmMqttLogCallback logCallback;

    /**
     * Resets host, port, clientId, userName, password, subscribe and publish; appId, the three
     * timings, protocol, the log settings, auto-connect, the linked-token flag and the callback
     * are kept.
     */
    public void clearSetting() {
        host = null;
        port = 0;
        clientId = null;
        userName = null;
        password = null;
        subscribe = null;
        publish = null;
    }

    public String getAppId() {
        return appId;
    }

    public int getAuto_connect_time() {
        return auto_connect_time;
    }

    public int getAuto_disconnect_time() {
        return auto_disconnect_time;
    }

    public int getChannelProtocol() {
        return protocol;
    }

    public String getClientId() {
        return clientId;
    }

    public String getHost() {
        return host;
    }

    public MqttLogLevel getMqttLogLevel() {
        return logLevel;
    }

    public int getOutTime() {
        return outTime;
    }

    public String getPassword() {
        return password;
    }

    public int getPort() {
        return port;
    }

    public String getPublish() {
        return publish;
    }

    public String getSubscribe() {
        return subscribe;
    }

    public String getUserName() {
        return userName;
    }

    public XmMqttLogCallback getXmMqttLogCallback() {
        return logCallback;
    }

    public boolean isAutoConnect() {
        return isAutoConnect;
    }

    /**
     * True only when host, clientId, userName and password are all non-null and non-empty and port
     * is not 0. TextUtils.isEmpty treats null and "" alike but accepts a blank " ", and a negative
     * port passes the port check.
     */
    public boolean isConfig() {
        return !TextUtils.isEmpty(host) && !TextUtils.isEmpty(clientId) && port != 0 && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password);
    }

    public boolean isLinkedHttpToken() {
        return isLinkedHttpToken;
    }

    public boolean isLog() {
        return isLog;
    }

    public boolean isLogger() {
        return isLogger;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAutoConnect(boolean autoConnect) {
        isAutoConnect = autoConnect;
    }

    public void setAuto_connect_time(int auto_connect_time) {
        this.auto_connect_time = auto_connect_time;
    }

    public void setAuto_disconnect_time(int auto_disconnect_time) {
        this.auto_disconnect_time = auto_disconnect_time;
    }

    public void setChannelProtocol(int channelType) {
        this.protocol = channelType;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setLinkedHttpToken(boolean linkedHttpToken) {
        isLinkedHttpToken = linkedHttpToken;
    }

    public void setLog(boolean log) {
        isLog = log;
    }

    public void setLogCallback(XmMqttLogCallback logCallback) {
        this.logCallback = logCallback;
    }

    public void setLogger(boolean logger) {
        isLogger = logger;
    }

    public void setMqttLogLevel(MqttLogLevel mqttLogLevel) {
        this.logLevel = mqttLogLevel;
    }

    public void setOutTime(int outTime) {
        this.outTime = outTime;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }

    public void setSubscribe(String subscribe) {
        this.subscribe = subscribe;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
