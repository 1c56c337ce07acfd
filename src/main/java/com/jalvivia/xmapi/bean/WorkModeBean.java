/*
 * Holds four int settings with plain getters and setters and implements Serializable; only
 * end_clip has a non-zero default.
 */
package com.jalvivia.xmapi.bean;

import java.io.Serializable;

public class WorkModeBean implements Serializable {

    int clip_length;
    int re_trigger;
    int work_mode;
    /**
     * end_clip starts at 1 rather than 0, so a bean whose end_clip is never set reads back 1.
     */
    int end_clip = 1;

    public int getClip_length() {
        return clip_length;
    }

    public int getEnd_clip() {
        return end_clip;
    }

    public int getRe_trigger() {
        return re_trigger;
    }

    public int getWork_mode() {
        return work_mode;
    }

    public void setClip_length(int clip_length) {
        this.clip_length = clip_length;
    }

    public void setEnd_clip(int end_clip) {
        this.end_clip = end_clip;
    }

    public void setRe_trigger(int re_trigger) {
        this.re_trigger = re_trigger;
    }

    public void setWork_mode(int work_mode) {
        this.work_mode = work_mode;
    }
}
