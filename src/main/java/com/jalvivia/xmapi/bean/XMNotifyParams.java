package com.jalvivia.xmapi.bean;

/**
 * Notification settings sent with UpdateUserDeviceCustom.
 */
public class XMNotifyParams {
}
