/*
 * Plain holder of a snooze state and its start and end; nothing here checks that start comes
 * before end or converts units.
 */
package com.jalvivia.xmapi.bean;

import java.io.Serializable;

/**
 * Notification snooze window of a device; state 0 is off.
 */
public class SnoozeParams implements Serializable {
    /**
     * Only 0 has a stated meaning, off; other values pass through unchecked.
     */
    private int snooze_state;
    private long snooze_start;
    private long snooze_end;

    public int getSnooze_state() {
        return snooze_state;
    }

    public void setSnooze_state(int snooze_state) {
        this.snooze_state = snooze_state;
    }

    public long getSnooze_start() {
        return snooze_start;
    }

    public void setSnooze_start(long snooze_start) {
        this.snooze_start = snooze_start;
    }

    public long getSnooze_end() {
        return snooze_end;
    }

    public void setSnooze_end(long snooze_end) {
        this.snooze_end = snooze_end;
    }
}
