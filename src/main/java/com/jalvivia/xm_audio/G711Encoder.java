/*
 * Reads byte pairs as signed little-endian samples and compresses each to one A-law byte made of
 * sign, segment and four mantissa bits; an odd final byte is ignored.
 */
package com.jalvivia.xm_audio;

/**
 * G.711 A-law encoder for 16-bit little-endian PCM: one output byte per sample.
 */
public final class G711Encoder {

    private G711Encoder() {
    }

    public static byte[] encode(byte[] pcm, int off, int len) {
        byte[] out = new byte[len / 2];
        for (int i = 0; i < out.length; i++) {
            int sample = (short) ((pcm[off + 2 * i] & 0xFF) | (pcm[off + 2 * i + 1] << 8));
            out[i] = linearToALaw(sample);
        }
        return out;
    }

    private static byte linearToALaw(int sample) {
        int sign = sample >= 0 ? 0x80 : 0x00;
        // A-law works on 13-bit magnitudes.
        int magnitude = sample >= 0 ? sample >> 3 : (-sample - 1) >> 3;
        int code;
        if (magnitude < 32) {
            code = magnitude >> 1;
        } else {
            int segment = 1;
            // The segment is the first power-of-two range that holds the magnitude: 100 is under
            // 128, so segment 2 and mantissa (100 >> 2) & 15 = 9.
            while (segment < 7 && magnitude >= (64 << (segment - 1))) {
                segment++;
            }
            code = (segment << 4) | ((magnitude >> segment) & 0x0F);
        }
        return (byte) ((sign | code) ^ 0x55);
    }
}
