package com.jalvivia.xmapi.entity;

/**
 * Payload of CheckBindDeviceCode; the app reads only the reply code.
 */
public class XMRspConnectBean {
}
