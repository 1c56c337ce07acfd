package com.jalvivia.xm_audio.bean;

/**
 * Encoding of the chunks AudioRecordManager hands to its RecordCallback.
 */
public enum AudioType {
    PCM,
    AAC,
    G711
}
