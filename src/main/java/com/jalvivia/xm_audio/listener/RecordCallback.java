package com.jalvivia.xm_audio.listener;

/**
 * Receives the recorder's start and stop and each chunk of recorded audio, in the output type set on
 * AudioRecordManager. Chunks come on the recording thread.
 */
public interface RecordCallback {
    void onStart();

    void onStop();

    void onCallbackRecordAudio(byte[] audioData);
}
