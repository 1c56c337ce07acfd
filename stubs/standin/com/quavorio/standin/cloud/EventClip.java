// Stand-in for the clip a doorbell records with an event and the cloud stores: an FLV file (the
// IJK player stand-in reads FLV) with an onMetaData tag (640 x 360, the duration) and one video tag
// every 100 ms. Its frames are filler, not decodable; nothing is drawn under Robolectric.
package com.quavorio.standin.cloud;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public final class EventClip {

    private EventClip() {
    }

    /** Stores a clip of that many seconds where GetDeviceCloudVideoPlayURL sends the player. */
    public static void put(CloudStandin cloud, CloudStandin.Event event, int seconds) {
        event.endTime = event.startTime + seconds * 1000L;
        cloud.putFile("/files/" + event.videoPath, flv(seconds));
    }

    /** The clip's bytes. */
    public static byte[] flv(int seconds) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream flv = new DataOutputStream(out);
            flv.writeBytes("FLV");
            flv.write(new byte[]{1, 1, 0, 0, 0, 9, 0, 0, 0, 0});
            ByteArrayOutputStream meta = new ByteArrayOutputStream();
            DataOutputStream amf = new DataOutputStream(meta);
            amf.writeByte(2);
            amf.writeUTF("onMetaData");
            amf.writeByte(8);
            amf.writeInt(3);
            String[] keys = {"width", "height", "duration"};
            double[] values = {640, 360, seconds};
            for (int i = 0; i < keys.length; i++) {
                amf.writeUTF(keys[i]);
                amf.writeByte(0);
                amf.writeDouble(values[i]);
            }
            amf.writeUTF("");
            amf.writeByte(9);
            tag(flv, 18, 0, meta.toByteArray());
            for (int ts = 0; ts <= seconds * 1000; ts += 100) {
                // AVC NAL unit: key frame each second, else inter frame; filler slice.
                byte kind = (byte) (ts % 1000 == 0 ? 0x17 : 0x27);
                tag(flv, 9, ts, new byte[]{kind, 1, 0, 0, 0, 0, 0, 0, 2, (byte) (ts % 1000 == 0 ? 0x65 : 0x41), 0});
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void tag(DataOutputStream flv, int type, int ts, byte[] body) throws IOException {
        flv.writeByte(type);
        flv.writeByte(body.length >> 16);
        flv.writeShort(body.length);
        flv.writeByte(ts >> 16);
        flv.writeShort(ts);
        flv.writeByte(ts >> 24);
        flv.write(new byte[3]);
        flv.write(body);
        flv.writeInt(11 + body.length);
    }
}
