/*
 * Mutable holder of seven voice-changer settings with no checks: each field starts at zero, so a
 * value never set is passed on as 0, and setters accept any number, negative included.
 */
package com.jalvivia.xm_audio.bean;

/**
 * Voice-changer settings that AudioRecordManager applies to the SoundTouch part of Apm.
 */
public class XMSoundTouchParameters {
    private float rate;
    private float tempo;
    private float pitch;
    private float pitchOctaves;
    private float tempoChange;
    private float rateChange;
    /**
     * The semitone shift is the one whole-number setting; the others are floats.
     */
    private int pitchSemiTones;

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public float getTempo() {
        return tempo;
    }

    public void setTempo(float tempo) {
        this.tempo = tempo;
    }

    /**
     * Pitch and pitchOctaves have setters but no getters in this class.
     */
    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public void setPitchOctaves(float pitchOctaves) {
        this.pitchOctaves = pitchOctaves;
    }

    public float getTempoChange() {
        return tempoChange;
    }

    public void setTempoChange(float tempoChange) {
        this.tempoChange = tempoChange;
    }

    public float getRateChange() {
        return rateChange;
    }

    public void setRateChange(float rateChange) {
        this.rateChange = rateChange;
    }

    public int getPitchSemiTones() {
        return pitchSemiTones;
    }

    public void setPitchSemiTones(int pitchSemiTones) {
        this.pitchSemiTones = pitchSemiTones;
    }
}
