/*
 * Captures mono 16-bit PCM from AudioRecord on a background RecordThread and hands each processed
 * frame to the RecordCallback as raw PCM, G711 bytes or ADTS-framed AAC, chosen by audioType. When
 * Apm is enabled and initialised, each frame passes through it for echo cancellation, noise
 * suppression, gain control and voice activity, or through its voice changer when
 * soundTouchEnabled is set. putPlayAudio feeds the playback stream to the same Apm as the echo
 * reference. setSampleRateInHz derives bufferSize and jitterStepSize and builds the recorder, so
 * it belongs before start. stop only clears the volatile recording flag; the thread then releases
 * recorder, encoder and Apm and calls onStop.
 */
package com.jalvivia.xm_audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.util.Log;

import com.jalvivia.media.sdk.Apm;
import com.jalvivia.xm_audio.bean.AudioParams;
import com.jalvivia.xm_audio.bean.AudioType;
import com.jalvivia.xm_audio.bean.XMSoundTouchParameters;
import com.jalvivia.xm_audio.bean.XMVoiceChangerType;
import com.jalvivia.xm_audio.listener.RecordCallback;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AudioRecordManager {
    // AudioRecord对象
    private AudioRecord audioRecord;
    // 是否可以开始录制
    private volatile boolean recording;
    // 录制回调
    private RecordCallback recordCallback;
    private RecordThread recordThread;
    private int sampleRate = 8000;
    /**
     * stepNumerator/stepDenominator is the frame length as a fraction of a second:
     * setSampleRateInHz sets jitterStepSize to 1 * sampleRate / 100, so 8000 Hz gives 80 samples
     * (the default below) and 16000 Hz gives 160, both 10 ms of audio.
     */
    private int stepNumerator = 1;
    private int jitterLimit = 10;
    private int stepDenominator = 100;
    private int jitterStepSize = 80;
    /**
     * Holds playback bytes from putPlayAudio until whole frames can go to Apm; its monitor also
     * keeps releaseRecord from closing Apm while putPlayAudio is rendering into it.
     */
    com.jalvivia.xm_audio.AudioDataBuffer jitterBuffer = new com.jalvivia.xm_audio.AudioDataBuffer();
    private AudioType audioType = AudioType.AAC;
    /**
     * One capture frame of jitterStepSize samples, allocated by initRecorder and dropped by
     * releaseRecord.
     */
    private short[] recordBuffer;
    /**
     * Minimum AudioRecord buffer in bytes, set only in setSampleRateInHz; it sizes the recorder
     * and is also the PCM chunk length handed to the AAC encoder.
     */
    private int bufferSize;
    Apm apm;
    short[] playBuffer;
    /**
     * Passed unchanged to Apm.SetStreamDelay before each capture frame.
     */
    private int streamDelay = 120;
    /**
     * AGC analog level carried from frame to frame: set on Apm before each capture frame and
     * replaced by the level Apm reports afterwards, within the 0 to 255 limits set in initApm.
     */
    int analogLevel = 100;
    AacEncoder aacEncoder;
    /**
     * Gathers PCM bytes across frames until a full bufferSize chunk can be encoded.
     */
    com.jalvivia.xm_audio.AudioDataBuffer aacJitterBuffer = new com.jalvivia.xm_audio.AudioDataBuffer();
    /**
     * Reused for every frame and reallocated only when the frame size changes; PCM callbacks
     * receive this same array, which the next frame overwrites, so a receiver that keeps the data
     * must copy it.
     */
    private byte[] outputBytes;
    private boolean debugLogEnabled = false;
    private String logTag = "audio_manager";
    private boolean soundTouchEnabled;

    // 参数
    private AudioParams audioParams;

    /**
     * Creates default parameters on first use, so callers never see null; setAudioParams also
     * ignores null.
     */
    private AudioParams getAudioParams() {
        if (audioParams == null) {
            audioParams = new AudioParams();
        }

        return audioParams;
    }

    /* -------------- 录音线程类 -------------- */
    private class RecordThread extends Thread {
        /**
         * Runs one capture session: opens the recorder if none exists, loops until recording turns
         * false or an exception is thrown, then releases everything and reports onStop in either
         * case.
         */
        @Override
        public void run() {
            try {
                if (audioRecord == null) {
                    initRecorder();
                }
                audioRecord.startRecording(); // 启动录音
                if (recordCallback != null)
                    recordCallback.onStart();
                // recording is volatile, so stop() from another thread ends the loop after the
                // current read returns; soundTouchEnabled is read per frame, so switching the
                // voice changer takes effect mid-session.
                while (recording) {
                    if (soundTouchEnabled) {
                        readSoundTouchData();
                    } else {
                        readPcmData();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Clearing the flag lets isRecording report the failure and lets start() begin a
                // new session.
                recording = false;
            }
            // 录音结束
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            releaseRecord();
            if (recordCallback != null) {
                recordCallback.onStop();
            }
        }
    }

    /**
     * Called from setSampleRateInHz on the caller's thread and from RecordThread when no recorder
     * exists; it replaces any previous AudioRecord and Apm, creates an AacEncoder only for AAC
     * output, and empties the playback buffer.
     */
    private void initRecorder() {

        logDebug("init:sampleRateInHz:" + sampleRate + " buff_len:" + bufferSize + " JITTER_STEP_SIZE:" + jitterStepSize);
        recordBuffer = new short[jitterStepSize];
        logDebug(getAudioParams().toString());
        if (audioRecord != null) {
            audioRecord.release();
        }
        audioRecord = new AudioRecord(getAudioParams().audioSource.getValue(), sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        logDebug("init 3");
        initApm();
        logDebug("init 4");
        // Neither G711 nor PCM keeps encoder state, so only AAC builds an encoder here.
        if (audioType == AudioType.G711) {

        } else {
            if (audioType == AudioType.AAC) {
                aacEncoder = new AacEncoder(sampleRate);
            }

        }
        logDebug("init 5");
        jitterBuffer.clear();
    }

    /**
     * Builds a fresh Apm and enables at most one echo canceller, with aec taking precedence when
     * both aec and aecm are set. Any exception turns isApm off so capture continues unprocessed.
     */
    private void initApm() {
        if (!getAudioParams().isApm) {
            return;
        }
        try {
            if (apm != null) {
                apm.close();
            }
            apm = new Apm(false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    sampleRate == 16000);//是否开启16k采样率
            // A failed init is only logged; processCaptureData and putPlayAudio check getInit and
            // skip Apm in that case.
            if (!apm.getInit()) {
                logDebug("-------------------------------------------");
                logDebug("xm_audio error: Unverified application");
                logDebug("-------------------------------------------");
            }
            if (getAudioParams().aec) {
                apm.AECClockDriftCompensation(true);
                apm.AECSetSuppressionLevel(Apm.AecSuppressionLevel.ModerateSuppression);
                apm.AEC(true);
            } else if (getAudioParams().aecm) {
                apm.HighPassFilter(true);
                apm.AECMSetSuppressionLevel(Apm.AecmRoutingMode.Speakerphone);
                apm.AECM(true);
            }
            if (getAudioParams().NS) {
                apm.NS(true);
                apm.NSSetLevel(Apm.NsLevel.VeryHigh);
            }
            if (getAudioParams().AGC) {
                apm.AGCSetAnalogLevelLimits(0, 255);
                apm.AGCSetMode(Apm.AgcMode.FixedDigital);
                apm.AGCSetTargetLevelDbfs(getAudioParams().lv_target_dbfs);
                apm.AGCSetcompressionGainDb(getAudioParams().lv_compression_gain_db);
                apm.AGCEnableLimiter(true);
                apm.AGC(true);
            }
            if (getAudioParams().VAD) {
                apm.VAD(true);
                apm.VADSetLikeHood(getAudioParams().vadLevel);
            }
        } catch (Exception e) {
            e.printStackTrace();
            getAudioParams().isApm = false;
        }
    }

    /**
     * Only a full frame is processed; a short read or a negative error code from read is logged
     * and the samples dropped.
     */
    private void readPcmData() {
        int readSize = 0;
        if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            readSize = audioRecord.read(recordBuffer, 0, recordBuffer.length);
            if (recordBuffer.length == readSize) {
                processCaptureData(recordBuffer, readSize, 1);
            } else {
                logDebug("onReadSoundTouch a:" + readSize);
            }
        }
    }

    /**
     * The full frame goes into the voice changer, which may hand back a different number of
     * samples, including none; processCaptureData is then sized by what came back, and an empty
     * result is skipped.
     */
    private void readSoundTouchData() {
        int readSize = 0;
        readSize = audioRecord.read(recordBuffer, 0, recordBuffer.length);
        logDebug("onReadSoundTouch a:" + readSize);
        if (recordBuffer.length == readSize) {
            apm.putSamples(recordBuffer, recordBuffer.length);
            short[] samples = apm.receiveSamples();
            if (samples.length > 0) {
                processCaptureData(samples, samples.length, 2);
            }
        }
    }

    /**
     * Closing Apm and the dump files runs under the jitterBuffer monitor so it cannot overlap
     * putPlayAudio feeding Apm.
     */
    private void releaseRecord() {
        logDebug("releaseRecord:" + Thread.currentThread().getName());
        if (null != audioRecord) {
            audioRecord.release();
        }
        audioRecord = null;
        recordBuffer = null;
        if (aacEncoder != null) {
            aacEncoder.release();
            aacEncoder = null;
        }
        synchronized (jitterBuffer) {
            if (apm != null) {
                apm.close();
            }
            AudioDumper.getInstance().closeAll();
        }
        logDebug("releaseRecord:over");
    }

    public int getAudioRecordId() {
        // 返回录音会话的标识，未创建录音时返回 0
        int session_id = 0;
        if (audioRecord != null) {
            session_id = audioRecord.getAudioSessionId();
        }
        return session_id;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Acts only when aec or aecm is on and Apm is initialised. Playback bytes are buffered and fed
     * to Apm in frames of jitterStepSize 16-bit samples, and the loop needs strictly more than one
     * frame buffered: at 8000 Hz a frame is 160 bytes, so 500 buffered bytes yield three frames
     * and leave 20, while exactly 320 yield one and leave 160 waiting.
     */
    public void putPlayAudio(byte[] data) {
        if (data == null) {
            return;
        }
        if (getAudioParams().aecm || getAudioParams().aec) {
            synchronized (jitterBuffer) {
                if (getAudioParams().isApm && apm != null && apm.getInit()) {
                    if (playBuffer == null || playBuffer.length != jitterStepSize) {
                        playBuffer = new short[jitterStepSize];
                    }
                    jitterBuffer.write(data);
                    int audio_size = jitterStepSize * 2;
                    while (jitterBuffer.available() > audio_size) {
                        byte[] input_data = jitterBuffer.read(audio_size);
                        // Decodes the bytes as little-endian samples; playBuffer has exactly
                        // jitterStepSize slots, matching the bytes read.
                        ByteBuffer.wrap(input_data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(playBuffer);
                        Log.e(logTag, "putPlayAudio: " + playBuffer.length + " id:" + jitterBuffer.hashCode());
                        // 送入播放数据作为回声消除的参考
                        apm.ProcessRenderStream(playBuffer, playBuffer.length);
                    }
                }
            }
        }
    }

    public void setAudioOutputType(AudioType audioType) {
        this.audioType = audioType;
    }

    public void setAudioParams(AudioParams audioParams) {
        if (audioParams == null) {
            return;
        }
        this.audioParams = audioParams;
    }

    public void setRecordCallback(RecordCallback recordCallback) {
        this.recordCallback = recordCallback;
    }

    /**
     * Recomputes bufferSize and jitterStepSize, the only place either is derived, then rebuilds
     * recorder, encoder and Apm right away on the calling thread.
     */
    public void setSampleRateInHz(int sample_rate) {
        this.sampleRate = sample_rate;
        bufferSize = AudioRecord.getMinBufferSize(sample_rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        jitterStepSize = stepNumerator * sampleRate / stepDenominator;
        initRecorder();
    }

    /**
     * Dereferences apm directly, so it needs a prior initApm with processing enabled; it sets
     * parameters but does not turn soundTouchEnabled on.
     */
    public void setSoundTouchDefault() {
        apm.setChannels(1);
        apm.setSampleRate(sampleRate);
        apm.setTempoChange(1.0f);
        apm.setPitchSemiTones(10);
        apm.setRateChange(0.0f);
    }

    /**
     * 开始录音
     */
    public synchronized void start() {
        // Synchronized so two callers cannot both start; a call while already recording does
        // nothing.
        if (recording) {
            return; // 正在录音中
        }
        // Waits for the previous RecordThread to finish releasing before a new one initialises;
        // the join is skipped when called from that thread itself, for example from a callback,
        // since a thread joining itself never returns. If interrupted, the interrupt flag is
        // restored and nothing starts.
        if (recordThread != null && recordThread != Thread.currentThread()) {
            try {
                recordThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        // Set before the thread starts so its loop sees true on the first check.
        recording = true;
        logDebug("start");
        recordThread = new RecordThread();
        recordThread.start();
    }

    /**
     * 停止录音
     */
    public void stop() {
        logDebug("stop");
        // Release happens later on the record thread, followed by onStop.
        recording = false;
    }

    /**
     * 根据变声类型设置 SoundTouch 参数，已处理的类型返回 1，否则返回 0
     */
    public int voiceChangerParameters(XMVoiceChangerType type, XMSoundTouchParameters sound_touch_parameters) {
        // Female and Male overwrite the fields of a caller-supplied object, or of a new one when
        // null. Only rate, pitch semitones, tempo, tempo change and rate change reach Apm; when
        // apm is null, applySoundTouchParameters does nothing and the enabled flag is left as it
        // was, yet 1 is still returned.
        if (type == null) {
            setSoundTouchEnabled(false);
            return 0;
        }
        switch (type) {
            case XMVoiceChangerTypeNone:
                setSoundTouchEnabled(false);
                break;
            case XMVoiceChangerTypeFemale:
                // 女声
                if (sound_touch_parameters == null) {
                    sound_touch_parameters = new XMSoundTouchParameters();
                }
                sound_touch_parameters.setRate(1f);
                sound_touch_parameters.setTempo(1f);
                sound_touch_parameters.setPitch(1f);
                sound_touch_parameters.setPitchOctaves(1f);
                sound_touch_parameters.setTempoChange(1f);
                sound_touch_parameters.setRateChange(-0.7f);
                sound_touch_parameters.setPitchSemiTones(10);
                applySoundTouchParameters(sound_touch_parameters);
                break;
            case XMVoiceChangerTypeMale:
                // 男声
                if (sound_touch_parameters == null) {
                    sound_touch_parameters = new XMSoundTouchParameters();
                }
                sound_touch_parameters.setRate(1f);
                sound_touch_parameters.setTempo(1f);
                sound_touch_parameters.setPitch(1f);
                sound_touch_parameters.setPitchOctaves(1f);
                sound_touch_parameters.setTempoChange(0.5f);
                sound_touch_parameters.setRateChange(0.5f);
                sound_touch_parameters.setPitchSemiTones(-5);
                applySoundTouchParameters(sound_touch_parameters);
                break;
            case XMVoiceChangerTypeCustomize:
                // 使用调用方传入的参数进行声音处理
                if (sound_touch_parameters != null) {
                    applySoundTouchParameters(sound_touch_parameters);
                } else {
                    setSoundTouchEnabled(false);
                }
                break;
            default:
                setSoundTouchEnabled(false);
                return 0;
        }
        return 1;
    }

    private void setSoundTouchEnabled(boolean enabled) {
        this.soundTouchEnabled = enabled;
    }

    /**
     * Voice changing is switched on only when Apm exists.
     */
    private void applySoundTouchParameters(XMSoundTouchParameters sound_touch_parameters) {
        if (apm == null) {
            return;
        }
        apm.setChannels(1);
        setSoundTouchEnabled(true);
        apm.setSampleRate(sampleRate);
        apm.setRate(sound_touch_parameters.getRate());
        apm.setPitchSemiTones(sound_touch_parameters.getPitchSemiTones());
        apm.setTempo(sound_touch_parameters.getTempo());
        apm.setTempoChange(sound_touch_parameters.getTempoChange());
        apm.setRateChange(sound_touch_parameters.getRateChange());
    }

    /**
     * size is in samples, so outputBytes holds size * 2 bytes. The Apm pass runs only when
     * processing is enabled and initialised, and the frame is then written as little-endian bytes
     * to the dump file and to the callback path.
     */
    private void processCaptureData(short[] audio_data, int size, int flag) {
        logDebug("toAPM a:" + size + " flag:" + flag + "  " + audio_data.length);
        if (outputBytes == null || outputBytes.length != size * 2) {
            outputBytes = new byte[size * 2];
        }
        if (getAudioParams().isApm && apm != null && apm.getInit()) {
            apm.SetStreamDelay(streamDelay);
            if (getAudioParams().AGC) {
                apm.AGCSetStreamAnalogLevel(analogLevel);
            }
            apm.ProcessCaptureStream(audio_data, 0);// 处理后的数据
            if (getAudioParams().AGC) {
                analogLevel = apm.AGCStreamAnalogLevel();
            }
        }
        // Both callers pass size equal to audio_data.length, so the whole array fills outputBytes
        // exactly.
        ByteBuffer.wrap(outputBytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(audio_data);
        AudioDumper.getInstance().writePcm(outputBytes);//录制数据保存到本地
        // Without a callback nothing is encoded or buffered for AAC.
        if (recordCallback != null) {
            if (audioType != null && audioType != AudioType.PCM) {
                if (audioType == AudioType.AAC) {
                    encodeAac(outputBytes);
                } else if (audioType == AudioType.G711) {
                    deliverG711(outputBytes);
                }
            } else {
                recordCallback.onCallbackRecordAudio(outputBytes);
            }
        }
    }

    private void deliverG711(byte[] outputBytes) {
        byte[] outBytes4xmp2p = G711Encoder.encode(outputBytes, 0, outputBytes.length);
        if (recordCallback != null) {
            recordCallback.onCallbackRecordAudio(outBytes4xmp2p);
        }
    }

    /**
     * Encodes at most one bufferSize chunk per call: with 160-byte frames and a bufferSize of 640,
     * every fourth frame triggers an encode. The encoder returns null while the codec has no
     * output yet, and then nothing is delivered or dumped.
     */
    private void encodeAac(byte[] pcm) {
        aacJitterBuffer.write(pcm);
        byte[] pcmChunk = null;
        if (aacJitterBuffer.available() >= this.bufferSize) {
            pcmChunk = aacJitterBuffer.read(bufferSize);
            byte[] outBytes = null;
            logDebug("toAAC start:" + pcmChunk.length);
            outBytes = aacEncoder.encode(pcmChunk);
            logDebug("toAAC end:" + (outBytes == null ? 0 : outBytes.length));
            if (outBytes != null && recordCallback != null) {
                recordCallback.onCallbackRecordAudio(outBytes);
                AudioDumper.getInstance().writeAac(outBytes);
            }
            logDebug("toAAC over:" + (outBytes == null));
        }
    }

    /**
     * Logs at error level, and only when debugLogEnabled is true.
     */
    private void logDebug(String log) {
        if (log != null && debugLogEnabled) {
            Log.e(logTag, log);
        }
    }


}
