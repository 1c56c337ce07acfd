package com.jalvivia.xm_iot_sdk.utils.audio;

public enum  VoiceChangerMode {
    VOICE_CHANGER_MODE_NONE(0),
    VOICE_CHANGER_MODE_WOMAN(2),
    VOICE_CHANGER_MODE_MAN(3);

    public final int value;

    VoiceChangerMode(int valueToSet) {
        value = valueToSet;
    }

    public int getValue() {
        return value;
    }
}
