/*
 * Replacement for FLVPacker of the IoT video SDK's FLV muxer (not served). It wraps ADTS AAC frames
 * (type 0) and Annex-B H.264 access units (type 1) in FLV tags: the FLV header first, an AAC or AVC
 * sequence header before the first frame of each kind, then one tag per frame, timestamps in ms.
 * Each call's output goes to the FLVListener in one piece.
 */
package com.tencent.iot.thirdparty.flv;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class FLVPacker {
    private static final int TAG_AUDIO = 8;
    private static final int TAG_VIDEO = 9;

    private final FLVListener listener;
    private final boolean hasAudio;
    private final boolean hasVideo;
    private boolean headerSent;
    private boolean audioConfigSent;
    private boolean videoConfigSent;
    private boolean released;
    private byte[] sps;
    private byte[] pps;

    public FLVPacker(FLVListener listener, boolean hasAudio, boolean hasVideo) {
        this.listener = listener;
        this.hasAudio = hasAudio;
        this.hasVideo = hasVideo;
    }

    public synchronized void encodeFlv(byte[] data, int type, long timestamp) {
        if (released || data == null || listener == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!headerSent) {
            out.write(new byte[]{'F', 'L', 'V', 1, (byte) ((hasAudio ? 4 : 0) | (hasVideo ? 1 : 0)), 0, 0, 0, 9, 0, 0, 0, 0}, 0, 13);
            headerSent = true;
        }
        if (type == 0) {
            packAudio(out, data, (int) timestamp);
        } else if (type == 1) {
            packVideo(out, data, (int) timestamp);
        }
        if (out.size() > 0) {
            listener.onFLV(out.toByteArray());
        }
    }

    public synchronized void release() {
        released = true;
    }

    private void packAudio(ByteArrayOutputStream out, byte[] d, int ts) {
        int pos = 0;
        while (pos + 7 <= d.length && (d[pos] & 0xFF) == 0xFF && (d[pos + 1] & 0xF0) == 0xF0) {
            int headerLength = (d[pos + 1] & 1) == 1 ? 7 : 9;
            int frameLength = ((d[pos + 3] & 3) << 11) | ((d[pos + 4] & 0xFF) << 3) | ((d[pos + 5] & 0xE0) >> 5);
            if (frameLength < headerLength || pos + frameLength > d.length) {
                return;
            }
            if (!audioConfigSent) {
                // AudioSpecificConfig: object type, sampling frequency index, channel configuration.
                int objectType = ((d[pos + 2] & 0xC0) >> 6) + 1;
                int frequency = (d[pos + 2] & 0x3C) >> 2;
                int channels = ((d[pos + 2] & 1) << 2) | ((d[pos + 3] & 0xC0) >> 6);
                writeTag(out, TAG_AUDIO, ts, new byte[]{(byte) 0xAF, 0,
                        (byte) ((objectType << 3) | (frequency >> 1)), (byte) (((frequency & 1) << 7) | (channels << 3))});
                audioConfigSent = true;
            }
            byte[] body = new byte[2 + frameLength - headerLength];
            body[0] = (byte) 0xAF;
            body[1] = 1;
            System.arraycopy(d, pos + headerLength, body, 2, frameLength - headerLength);
            writeTag(out, TAG_AUDIO, ts, body);
            pos += frameLength;
        }
    }

    private void packVideo(ByteArrayOutputStream out, byte[] d, int ts) {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0);
        frame.write(1);
        frame.write(0);
        frame.write(0);
        frame.write(0);
        boolean key = false;
        for (byte[] nal : splitAnnexB(d)) {
            int nalType = nal[0] & 0x1F;
            if (nalType == 7) {
                sps = nal;
            } else if (nalType == 8) {
                pps = nal;
            } else if (nalType != 9) {
                key |= nalType == 5;
                writeInt(frame, nal.length);
                frame.write(nal, 0, nal.length);
            }
        }
        if (!videoConfigSent && sps != null && pps != null && sps.length >= 4) {
            // AVCDecoderConfigurationRecord with one SPS and one PPS, 4-byte NAL lengths.
            ByteArrayOutputStream config = new ByteArrayOutputStream();
            config.write(0x17);
            config.write(0);
            config.write(0);
            config.write(0);
            config.write(0);
            config.write(1);
            config.write(sps[1]);
            config.write(sps[2]);
            config.write(sps[3]);
            config.write(0xFF);
            config.write(0xE1);
            config.write(sps.length >> 8);
            config.write(sps.length);
            config.write(sps, 0, sps.length);
            config.write(1);
            config.write(pps.length >> 8);
            config.write(pps.length);
            config.write(pps, 0, pps.length);
            writeTag(out, TAG_VIDEO, ts, config.toByteArray());
            videoConfigSent = true;
        }
        byte[] body = frame.toByteArray();
        if (body.length > 5) {
            body[0] = (byte) (key ? 0x17 : 0x27);
            writeTag(out, TAG_VIDEO, ts, body);
        }
    }

    private static List<byte[]> splitAnnexB(byte[] d) {
        List<byte[]> nals = new ArrayList<>();
        int start = -1;
        for (int i = 0; i + 2 < d.length; i++) {
            if (d[i] == 0 && d[i + 1] == 0 && d[i + 2] == 1) {
                if (start >= 0) {
                    addNal(nals, d, start, i);
                }
                start = i + 3;
                i += 2;
            }
        }
        addNal(nals, d, Math.max(start, 0), d.length);
        return nals;
    }

    private static void addNal(List<byte[]> nals, byte[] d, int from, int to) {
        // Zero bytes before a start code belong to the start code.
        while (to > from && d[to - 1] == 0) {
            to--;
        }
        if (to > from) {
            byte[] nal = new byte[to - from];
            System.arraycopy(d, from, nal, 0, nal.length);
            nals.add(nal);
        }
    }

    private static void writeTag(ByteArrayOutputStream out, int type, int ts, byte[] body) {
        out.write(type);
        out.write(body.length >> 16);
        out.write(body.length >> 8);
        out.write(body.length);
        out.write(ts >> 16);
        out.write(ts >> 8);
        out.write(ts);
        out.write(ts >> 24);
        out.write(0);
        out.write(0);
        out.write(0);
        out.write(body, 0, body.length);
        writeInt(out, 11 + body.length);
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >> 24);
        out.write(value >> 16);
        out.write(value >> 8);
        out.write(value);
    }
}
