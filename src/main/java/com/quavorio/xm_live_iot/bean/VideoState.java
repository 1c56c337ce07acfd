/*
 * Stages a video passes through: DEFAULT, START, END or STOP.
 */
package com.quavorio.xm_live_iot.bean;

public enum VideoState {
    DEFAULT,
    START,
    END,
    STOP
}
