/*
 * Replacement for XP2PCallback of the IoT video SDK's P2P client (not served): what the XP2P
 * stand-in reports about a device link. xp2pEventNotify carries the link events (1003 lost,
 * 1004 ready, 1005 failed, 1008 stream closed by the device, 1009 download ended); commandRequest
 * the device's answer to an asynchronous command; avDataRecvHandle downloaded data.
 */
package com.tencent.xnet;

public interface XP2PCallback {
    void fail(String id, int errorCode);

    void commandRequest(String id, String message);

    void xp2pEventNotify(String id, String message, int event);

    void avDataRecvHandle(String id, byte[] data, int length);

    void avDataCloseHandle(String id, String message, int errorCode);

    String onDeviceMsgArrived(String id, byte[] data, int length);
}
