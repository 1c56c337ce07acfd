/*
 * Stand-in for com.jalvivia.media.sdk.Apm, the wrapper of a native audio processor (echo cancelling,
 * noise suppression, gain control, voice detection and a SoundTouch voice changer) whose library is
 * not available. It holds no processor: getInit() reports that none was set up, the settings are
 * accepted and dropped, capture and render frames are left as they are, and the SoundTouch part
 * hands back the samples it was given unchanged.
 */
package com.jalvivia.media.sdk;

import java.util.Arrays;

public class Apm {

    public enum AecSuppressionLevel { ModerateSuppression }

    public enum AecmRoutingMode { Speakerphone }

    public enum NsLevel { VeryHigh }

    public enum AgcMode { FixedDigital }

    public enum VadLikelihood { HighLikelihood }

    private short[] samples = new short[0];
    private int analogLevel;

    /** Seven processor options (unused here) and whether audio comes at 16 kHz. */
    public Apm(boolean option1, boolean option2, boolean option3, boolean option4, boolean option5,
               boolean option6, boolean option7, boolean sampleRate16k) {
    }

    /** No native processor here, so the processing calls that depend on it are skipped by callers. */
    public boolean getInit() {
        return false;
    }

    public void close() {
        samples = new short[0];
    }

    public void AEC(boolean enable) {
    }

    public void AECClockDriftCompensation(boolean enable) {
    }

    public void AECSetSuppressionLevel(AecSuppressionLevel level) {
    }

    public void AECM(boolean enable) {
    }

    public void AECMSetSuppressionLevel(AecmRoutingMode mode) {
    }

    public void HighPassFilter(boolean enable) {
    }

    public void NS(boolean enable) {
    }

    public void NSSetLevel(NsLevel level) {
    }

    public void AGC(boolean enable) {
    }

    public void AGCSetAnalogLevelLimits(int minimum, int maximum) {
    }

    public void AGCSetMode(AgcMode mode) {
    }

    public void AGCSetTargetLevelDbfs(int level) {
    }

    public void AGCSetcompressionGainDb(int gain) {
    }

    public void AGCEnableLimiter(boolean enable) {
    }

    public void AGCSetStreamAnalogLevel(int level) {
        analogLevel = level;
    }

    public int AGCStreamAnalogLevel() {
        return analogLevel;
    }

    public void VAD(boolean enable) {
    }

    public void VADSetLikeHood(VadLikelihood likelihood) {
    }

    public void SetStreamDelay(int delayMs) {
    }

    public void ProcessCaptureStream(short[] frame, int offset) {
    }

    public void ProcessRenderStream(short[] frame, int offset) {
    }

    public void setChannels(int channels) {
    }

    public void setSampleRate(int sampleRate) {
    }

    public void setRate(float rate) {
    }

    public void setTempo(float tempo) {
    }

    public void setTempoChange(float tempoChange) {
    }

    public void setRateChange(float rateChange) {
    }

    public void setPitchSemiTones(int semiTones) {
    }

    public synchronized void putSamples(short[] input, int count) {
        int old = samples.length;
        samples = Arrays.copyOf(samples, old + count);
        System.arraycopy(input, 0, samples, old, count);
    }

    public synchronized short[] receiveSamples() {
        short[] out = samples;
        samples = new short[0];
        return out;
    }
}
