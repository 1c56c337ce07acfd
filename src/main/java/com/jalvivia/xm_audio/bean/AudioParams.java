/*
 * Mutable holder of audio-processing switches and levels, with defaults that enable the APM module
 * with AGC, NS, AECM and VAD, leave AEC off, set VAD to high likelihood and use the
 * voice-communication source. Callers set the public fields directly, and IotManager hands the
 * object to AudioRecordManager each time a talk session starts.
 */
package com.jalvivia.xm_audio.bean;

import com.jalvivia.media.sdk.Apm;
import com.jalvivia.xm_audio.OsBrandUtils;

public class AudioParams {
    /**
     * 是否启用APM音效模块 true为启用
     */
    public boolean isApm = true;
    /**
     * AGC - 自动增益控制
     */
    public boolean AGC = true;
    /**
     * NS - 噪声抑制
     */
    public boolean NS = true;
    /**
     * AEC - 回声消除
     */
    public boolean aec = false;
    /**
     * AECM - 移动端回声消除
     */
    public boolean aecm = true;
    /**
     * VAD - 人声检测
     */
    public boolean VAD = true;
    /**
     * VAD检测强度
     */
    public Apm.VadLikelihood vadLevel = Apm.VadLikelihood.HighLikelihood;
    /**
     * AudioSourceType 音频来源
     */
    public AudioSourceType audioSource = AudioSourceType.VOICE_COMMUNICATION;
    /**
     * 是否为鸿蒙系统
     * @return
     */
    public boolean isHarmonyOs() {
        // Asks OsBrandUtils on every call instead of storing a field, so the result is never part
        // of the state printed by toString.
        return OsBrandUtils.isHarmonyOs();
    }
    /**
     * Plain integer levels with defaults of 18 and 30. This class only stores them and prints
     * them.
     */
    public int lv_target_dbfs = 18;
    public int lv_compression_gain_db = 30;

    @Override
    public String toString() {
        return "AudioParams{" +
                "isApm=" + isApm +
                ", AGC=" + AGC +
                ", NS=" + NS +
                ", aecm=" + aecm +
                ", VAD=" + VAD +
                ", vadLevel=" + vadLevel +
                ", audioSource=" + audioSource +
                ", lv_target_dbfs=" + lv_target_dbfs +
                ", lv_compression_gain_db=" + lv_compression_gain_db +
                '}';
    }
}
