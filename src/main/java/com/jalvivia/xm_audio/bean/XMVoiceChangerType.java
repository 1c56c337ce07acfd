/*
 * Voice-changer presets with fixed integer codes, read through the public value field or getValue;
 * the codes run 0, 2, 3, 4.
 */
package com.jalvivia.xm_audio.bean;

public enum XMVoiceChangerType {
    XMVoiceChangerTypeNone(0),
    XMVoiceChangerTypeFemale(2),
    XMVoiceChangerTypeMale(3),
    XMVoiceChangerTypeCustomize(4);

    public final int value;

    XMVoiceChangerType(int valueToSet) {
        value = valueToSet;
    }

    public int getValue() {
        return value;
    }
}
