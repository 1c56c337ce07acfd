/*
 * Device stand-in, P2P side (test class path): plays the camera/doorbell end of the P2P link, which
 * is a device and so is not rebuilt. One loopback port serves
 *  - the link that the XP2P stand-in (stubs/lib/com/tencent/xnet/XP2P.java) opens with the details
 *    from p2pInfo(), "127.0.0.1:port:key" (frames as described there): it refuses a wrong key,
 *    answers commands ("cmd=get_device_st" gives {"cmd":"get_device_st","status":0}, others
 *    {"status":-1}), takes talk audio as FLV and keeps its AAC frames, serves downloads of files
 *    put with putFile, and sends 1008 when its stream ends and 1009 when a download ends;
 *  - the device's live stream as HTTP-FLV under /key/ipc.flv: an onMetaData tag (640 x 360, 25 fps)
 *    then H.264-shaped frames (SPS, PPS and IDR every 25 frames, else P slices; filler bytes, not
 *    decodable) packed by the FLV packer, one every 40 ms, streamFrames of them.
 * The MQTT side of the device hands p2pInfo() to the app as xp2p_info.
 */
package com.quavorio.standin;

import com.tencent.iot.thirdparty.flv.FLVListener;
import com.tencent.iot.thirdparty.flv.FLVPacker;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DeviceP2pStandin {
    private static final byte[] SPS = {0x67, 0x42, (byte) 0xC0, 0x1E, (byte) 0x8C, 0x68, 0x14, 0x1F, (byte) 0xA1};
    private static final byte[] PPS = {0x68, (byte) 0xCE, 0x3C, (byte) 0x80};
    private static DeviceP2pStandin running;

    private final ServerSocket server;
    private final String key;
    private final List<Link> links = new CopyOnWriteArrayList<>();
    private final List<String> commands = new CopyOnWriteArrayList<>();
    private final List<byte[]> talkAudio = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final ByteArrayOutputStream talkPending = new ByteArrayOutputStream();
    private volatile byte[] talkConfig;
    private volatile String talkParams;
    private volatile int streamFrames = 1500;

    /** Starts the device's P2P endpoint once; later calls give the same one. */
    public static synchronized DeviceP2pStandin start() {
        if (running == null) {
            try {
                running = new DeviceP2pStandin();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    /** The P2P details the device gives the app (xp2p_info). */
    public static String p2pInfo() {
        DeviceP2pStandin device = start();
        return device.server.getInetAddress().getHostAddress() + ":" + device.server.getLocalPort() + ":" + device.key;
    }

    public static synchronized void stop() {
        if (running != null) {
            try {
                running.server.close();
            } catch (IOException ignored) {
                // closed
            }
            running.dropLinks();
            running = null;
        }
    }

    private DeviceP2pStandin() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        byte[] random = new byte[8];
        new SecureRandom().nextBytes(random);
        StringBuilder hex = new StringBuilder();
        for (byte b : random) {
            hex.append(String.format("%02x", b));
        }
        key = hex.toString();
        Thread accept = new Thread(this::acceptLoop, "device-p2p");
        accept.setDaemon(true);
        accept.start();
    }

    /** Commands received, in order. */
    public List<String> commands() {
        return commands;
    }

    /** AAC frames taken from the talk audio since the last talk opened. */
    public List<byte[]> talkAudio() {
        return talkAudio;
    }

    /** AudioSpecificConfig of the talk audio, null before its sequence header came. */
    public byte[] talkAudioConfig() {
        return talkConfig;
    }

    /** Parameters of the open talk ("channel=0&type=audio"), null while none is open. */
    public String talkParams() {
        return talkParams;
    }

    /** Frames in each live stream before the device ends it (default 1500, one minute). */
    public void setStreamFrames(int frames) {
        streamFrames = frames;
    }

    public void putFile(String name, byte[] data) {
        files.put(name, data);
    }

    /** Drops every link as a device going out of reach would. */
    public void dropLinks() {
        for (Link link : links) {
            try {
                link.socket.close();
            } catch (IOException ignored) {
                // closed
            }
        }
        links.clear();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread thread = new Thread(() -> serve(socket), "device-p2p-connection");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedInputStream in = new BufferedInputStream(s.getInputStream());
            in.mark(1);
            int first = in.read();
            in.reset();
            if (first == 'H') {
                serveLink(s, new DataInputStream(in));
            } else {
                serveHttp(s, in);
            }
        } catch (IOException | InterruptedException e) {
            // the other end went away
        }
    }

    private void serveLink(Socket socket, DataInputStream in) throws IOException {
        Link link = new Link(socket);
        in.readUnsignedByte();
        in.readInt();
        byte[] hello = new byte[in.readInt()];
        in.readFully(hello);
        String[] lines = new String(hello, StandardCharsets.UTF_8).split("\n");
        if (lines.length != 2 || !lines[1].equals(key)) {
            link.send('X', 0, "wrong key");
            return;
        }
        link.send('H', 0, "ok");
        links.add(link);
        try {
            while (true) {
                int kind = in.readUnsignedByte();
                int seq = in.readInt();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                String text = new String(data, StandardCharsets.UTF_8);
                if (kind == 'C') {
                    commands.add(text);
                    link.send('R', seq, text.contains("cmd=get_device_st")
                            ? "{\"cmd\":\"get_device_st\",\"status\":0}" : "{\"status\":-1}");
                } else if (kind == 'S') {
                    synchronized (talkPending) {
                        talkPending.reset();
                        talkAudio.clear();
                        talkConfig = null;
                    }
                    talkParams = text;
                } else if (kind == 'D' && talkParams != null) {
                    takeTalk(data);
                } else if (kind == 'T') {
                    talkParams = null;
                    System.out.println("[device-p2p] talk closed: " + talkAudio.size() + " AAC frames ("
                            + talkAudio.stream().mapToInt(frame -> frame.length).sum() + " bytes) received");
                } else if (kind == 'V') {
                    download(link, text);
                }
            }
        } finally {
            links.remove(link);
        }
    }

    /** Splits the talk FLV into tags and keeps the AAC ones. */
    private void takeTalk(byte[] data) {
        synchronized (talkPending) {
            talkPending.write(data, 0, data.length);
            byte[] b = talkPending.toByteArray();
            int pos = b.length >= 13 && b[0] == 'F' && b[1] == 'L' && b[2] == 'V' ? 13 : 0;
            while (b.length - pos >= 15) {
                int size = ((b[pos + 1] & 0xFF) << 16) | ((b[pos + 2] & 0xFF) << 8) | (b[pos + 3] & 0xFF);
                if (b.length - pos < 15 + size) {
                    break;
                }
                if (b[pos] == 8 && size > 2 && (b[pos + 11] & 0xF0) == 0xA0) {
                    byte[] aac = Arrays.copyOfRange(b, pos + 13, pos + 11 + size);
                    if (b[pos + 12] == 0) {
                        talkConfig = aac;
                    } else {
                        talkAudio.add(aac);
                    }
                }
                pos += 15 + size;
            }
            talkPending.reset();
            talkPending.write(b, pos, b.length - pos);
        }
    }

    private void download(Link link, String params) throws IOException {
        String name = param(params, "file_name");
        byte[] file = name == null ? null : files.get(name);
        if (file != null) {
            String offsetText = param(params, "offset");
            int offset = offsetText == null ? 0 : Math.min(file.length, Integer.parseInt(offsetText));
            for (int pos = offset; pos < file.length; pos += 16384) {
                link.send('A', 0, Arrays.copyOfRange(file, pos, Math.min(file.length, pos + 16384)));
            }
        }
        link.send('E', 1009, "download end");
    }

    private static String param(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    private void serveHttp(Socket socket, InputStream in) throws IOException, InterruptedException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1));
        String request = reader.readLine();
        String line;
        while ((line = reader.readLine()) != null && !line.isEmpty()) {
            // headers are not needed
        }
        String[] parts = request == null ? new String[0] : request.split(" ");
        OutputStream out = socket.getOutputStream();
        if (parts.length < 2 || !parts[1].startsWith("/" + key + "/ipc.flv")) {
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            return;
        }
        out.write("HTTP/1.1 200 OK\r\nContent-Type: video/x-flv\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        StreamSink sink = new StreamSink(out);
        FLVPacker packer = new FLVPacker(sink, false, true);
        for (int i = 0; i < streamFrames && !sink.failed && !server.isClosed(); i++) {
            packer.encodeFlv(frame(i), 1, i * 40L);
            Thread.sleep(40);
        }
        packer.release();
        if (!sink.failed) {
            socket.shutdownOutput();
            for (Link link : links) {
                try {
                    link.send('E', 1008, "stream closed");
                } catch (IOException e) {
                    // that link is gone
                }
            }
        }
    }

    private static byte[] frame(int index) {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        boolean key = index % 25 == 0;
        if (key) {
            nal(frame, SPS);
            nal(frame, PPS);
        }
        byte[] slice = new byte[key ? 400 : 60];
        slice[0] = (byte) (key ? 0x65 : 0x41);
        for (int k = 1; k < slice.length; k++) {
            slice[k] = (byte) (0x80 | ((index + k) & 0x7F));
        }
        nal(frame, slice);
        return frame.toByteArray();
    }

    private static void nal(ByteArrayOutputStream out, byte[] nal) {
        out.write(new byte[]{0, 0, 0, 1}, 0, 4);
        out.write(nal, 0, nal.length);
    }

    private static byte[] metadataTag() {
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            DataOutputStream amf = new DataOutputStream(body);
            amf.writeByte(2);
            amf.writeUTF("onMetaData");
            amf.writeByte(8);
            amf.writeInt(3);
            amf.writeUTF("width");
            amf.writeByte(0);
            amf.writeDouble(640);
            amf.writeUTF("height");
            amf.writeByte(0);
            amf.writeDouble(360);
            amf.writeUTF("framerate");
            amf.writeByte(0);
            amf.writeDouble(25);
            amf.writeUTF("");
            amf.writeByte(9);
            byte[] b = body.toByteArray();
            ByteArrayOutputStream tag = new ByteArrayOutputStream();
            DataOutputStream t = new DataOutputStream(tag);
            t.writeByte(18);
            t.writeByte(b.length >> 16);
            t.writeShort(b.length);
            t.writeInt(0);
            t.writeByte(0);
            t.writeShort(0);
            t.write(b);
            t.writeInt(11 + b.length);
            return tag.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes the packer's output to the HTTP client, with the metadata tag after the FLV header. */
    private static final class StreamSink implements FLVListener {
        final OutputStream out;
        boolean started;
        volatile boolean failed;

        StreamSink(OutputStream out) {
            this.out = out;
        }

        @Override
        public void onFLV(byte[] data) {
            try {
                if (!started) {
                    started = true;
                    out.write(data, 0, 13);
                    out.write(metadataTag());
                    out.write(data, 13, data.length - 13);
                } else {
                    out.write(data);
                }
                out.flush();
            } catch (IOException e) {
                failed = true;
            }
        }
    }

    private static final class Link {
        final Socket socket;
        final DataOutputStream out;

        Link(Socket socket) throws IOException {
            this.socket = socket;
            out = new DataOutputStream(socket.getOutputStream());
        }

        synchronized void send(int kind, int seq, String text) throws IOException {
            send(kind, seq, text.getBytes(StandardCharsets.UTF_8));
        }

        synchronized void send(int kind, int seq, byte[] data) throws IOException {
            out.writeByte(kind);
            out.writeInt(seq);
            out.writeInt(data.length);
            out.write(data);
            out.flush();
        }
    }
}
