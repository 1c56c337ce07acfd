/*
 * Holds bytes in one growable array between start (next to read) and end (next free slot); every
 * method locks the instance, so the writing and reading threads may differ.
 */
package com.jalvivia.xm_audio;

import java.util.Arrays;

/**
 * Thread-safe byte FIFO: writes append, reads take the oldest bytes.
 */
public class AudioDataBuffer {
    private byte[] data = new byte[4096];
    private int start;
    private int end;

    public synchronized void clear() {
        start = 0;
        end = 0;
    }

    public synchronized void write(byte[] bytes) {
        // With no room at the tail, unread bytes move to the front; the array doubles, or grows to
        // exactly what is needed, only when they still don't fit.
        if (end + bytes.length > data.length) {
            int size = end - start;
            if (size + bytes.length > data.length) {
                data = Arrays.copyOfRange(data, start, start + Math.max(data.length * 2, size + bytes.length));
            } else {
                System.arraycopy(data, start, data, 0, size);
            }
            start = 0;
            end = size;
        }
        System.arraycopy(bytes, 0, data, end, bytes.length);
        end += bytes.length;
    }

    public synchronized int available() {
        return end - start;
    }

    /**
     * Takes up to size bytes; fewer when fewer are buffered.
     */
    public synchronized byte[] read(int size) {
        int n = Math.min(size, end - start);
        byte[] out = Arrays.copyOfRange(data, start, start + n);
        start += n;
        return out;
    }
}
