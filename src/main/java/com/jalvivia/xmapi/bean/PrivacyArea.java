package com.jalvivia.xmapi.bean;

import java.io.Serializable;

/**
 * Privacy mask zone of a device (DeviceInfo); no field of it is read by the app.
 */
public class PrivacyArea implements Serializable {
}
