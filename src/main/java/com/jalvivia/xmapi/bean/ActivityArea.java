package com.jalvivia.xmapi.bean;

import java.io.Serializable;

/**
 * Activity zone of a device (DeviceInfo); no field of it is read by the app.
 */
public class ActivityArea implements Serializable {
}
