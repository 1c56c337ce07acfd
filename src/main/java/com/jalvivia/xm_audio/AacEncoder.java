package com.jalvivia.xm_audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Wraps a MediaCodec AAC-LC mono encoder and returns output packets with a 7-byte ADTS header.
 */
public class AacEncoder {

    /**
     * 音频的采样率 单位hz
     */
    private int sampleRate = 8000;

    /**
     * 编码格式
     */
    private String mimeType = MediaFormat.MIMETYPE_AUDIO_AAC;

    MediaCodec.BufferInfo bufferInfo;
    MediaCodec codec;
    private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;
    private static int maxInputSize = 1048576;
    long lastPtsUs = 0;
    private byte[] emptyBuffer = new byte[0];

    public AacEncoder(int sampleRateInHz) {
        sampleRate = sampleRateInHz;
        // Static, so each new encoder changes it for all; limits one input to sampleRate bytes,
        // e.g. 8000 at 8000 Hz.
        maxInputSize = sampleRate;
        configureCodec();
        Log.e("bufferSizeInBytes*****", "" + AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));

    }

    private void configureCodec() {
        try {

            MediaFormat mediaFormat = MediaFormat.createAudioFormat(mimeType, sampleRate, 1);
            // Bit rate in bits per second.
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 44100);
            mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
            mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
            mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxInputSize);
            codec = MediaCodec.createEncoderByType(mimeType);
            // 配置编码器
            codec.configure(
                    mediaFormat,
                    null,
                    null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (IOException e) {
            // 创建失败由下方的空检查处理
        }
        // A failed create leaves codec null, and nothing is started then.
        if (null == codec) {
            Log.e("AudioRecorder", "create mediaEncode failed");
            return;
        }
        codec.start();
        inputBuffers = codec.getInputBuffers();
        outputBuffers = codec.getOutputBuffers();
        bufferInfo = new MediaCodec.BufferInfo();

    }

    /**
     * Stops and frees the codec; the encoder is not used afterwards.
     */
    public void release() {
        if (codec != null) {
            codec.stop();
            codec.release();
        }
    }

    public byte[] encode(byte[] inputData) {
        if (inputData == null) {
            return null;
        }
        byte[] adtsFrame = null;
        // Blocks until an input buffer is free; every input is queued with timestamp 0.
        int index = codec.dequeueInputBuffer(-1);
        if (index >= 0) {
            ByteBuffer inputBuffer = inputBuffers[index];
            inputBuffer.clear();
            inputBuffer.limit(inputData.length);
            inputBuffer.put(inputData);
            codec.queueInputBuffer(index, 0, inputData.length, 0, 0);
        }
        // Drains ready output without waiting; returns null while the encoder has produced
        // nothing, else every packet drained, joined in order.
        int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
        while (outputIndex >= 0) {
            // The ADTS frame length counts the header: 200 payload bytes give 207.
            int outPacketSize = bufferInfo.size + 7;        // 7 is ADTS size
            ByteBuffer outputBuffer = outputBuffers[outputIndex];
            outputBuffer.position(bufferInfo.offset);
            outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
            byte[] frame = new byte[outPacketSize];
            writeAdtsHeader(frame, outPacketSize);
            outputBuffer.get(frame, 7, bufferInfo.size);
            if (adtsFrame == null) {
                adtsFrame = frame;
            } else {
                byte[] joined = new byte[adtsFrame.length + frame.length];
                System.arraycopy(adtsFrame, 0, joined, 0, adtsFrame.length);
                System.arraycopy(frame, 0, joined, adtsFrame.length, frame.length);
                adtsFrame = joined;
            }
            outputBuffer.position(bufferInfo.offset);
            codec.releaseOutputBuffer(outputIndex, false);
            outputIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
        }
        return adtsFrame;
    }

    /**
     * Add ADTS header at the beginning of each and every AAC packet. This is
     * needed as MediaCodec encoder generates a packet of raw AAC data.
     * <p>
     * Note the packetLen must count in the ADTS header itself.
     */
    private void writeAdtsHeader(byte[] packet, int packetLen) {
        //channel需要更换成1 单声道
        int channelCount = 1;

        // fill in ADTS data
        packet[0] = (byte) 0xFF;
        // Sync word 0xFFF, MPEG-4, layer 0, no CRC, hence a 7-byte header.
        packet[1] = (byte) 0xF1;
        // Profile field is AAC-LC (2) minus 1; frequency index comes from the standard table,
        // with 8 (16000 Hz) for a rate not in it.
        packet[2] = (byte) (((MediaCodecInfo.CodecProfileLevel.AACObjectLC - 1) << 6)
                + (frequencyIndex(sampleRate) << 2) + (channelCount >> 2));
        // The 13-bit frame length is split 2/8/3 bits over bytes 3 to 5; 207 gives 0, 25 and 0xE0
        // plus 0x1F.
        packet[3] = (byte) (((channelCount & 3) << 6) + (packetLen >> 11));
        packet[4] = (byte) ((packetLen & 0x7FF) >> 3);
        packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
        // With the low bits of byte 5, buffer fullness is 0x7FF (variable rate); the last two zero
        // bits mean one raw data block.
        packet[6] = (byte) 0xFC;
    }

    private static int frequencyIndex(int rate) {
        int[] rates = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
        for (int i = 0; i < rates.length; i++) {
            if (rates[i] == rate) {
                return i;
            }
        }
        return 8;
    }
}
