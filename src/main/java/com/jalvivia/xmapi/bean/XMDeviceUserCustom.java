package com.jalvivia.xmapi.bean;

import java.io.Serializable;

/**
 * The user's own settings for a device: its notification snooze.
 */
public class XMDeviceUserCustom implements Serializable {
    private SnoozeParams snooze;

    public SnoozeParams getSnooze() {
        return snooze;
    }

    public void setSnooze(SnoozeParams snooze) {
        this.snooze = snooze;
    }
}
