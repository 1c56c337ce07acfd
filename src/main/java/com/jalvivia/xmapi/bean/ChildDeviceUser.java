package com.jalvivia.xmapi.bean;

import java.io.Serializable;

/**
 * User data of a sub-device (DeviceDigest).
 */
public class ChildDeviceUser implements Serializable {
}
