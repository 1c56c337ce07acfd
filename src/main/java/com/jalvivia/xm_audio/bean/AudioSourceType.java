/*
 * Wraps the Android recorder source constant as an enum; getValue gives the int that AudioRecord
 * expects.
 */
package com.jalvivia.xm_audio.bean;

import android.media.MediaRecorder;

/**
 * Microphone source passed to AudioRecord.
 */
public enum AudioSourceType {
    VOICE_COMMUNICATION(MediaRecorder.AudioSource.VOICE_COMMUNICATION);

    private final int value;

    AudioSourceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
