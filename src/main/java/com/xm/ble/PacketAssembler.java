package com.xm.ble;

import java.io.ByteArrayOutputStream;

/**
 * Joins the bodies of a message that the device sent in several notifications.
 */
public class PacketAssembler {
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public void reset() {
        buffer.reset();
    }

    public void append(byte[] body) {
        buffer.write(body, 0, body.length);
    }

    public int size() {
        return buffer.size();
    }

    /**
     * The first len bytes gathered so far; with reset, the buffer is emptied for the next message.
     */
    public byte[] assemble(int len, boolean reset) {
        byte[] all = buffer.toByteArray();
        byte[] out = new byte[Math.min(len, all.length)];
        System.arraycopy(all, 0, out, 0, out.length);
        if (reset) {
            buffer.reset();
        }
        return out;
    }
}
