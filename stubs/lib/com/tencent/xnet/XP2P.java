/*
 * Stand-in for XP2P of the IoT video SDK (com.tencent.xnet.XP2P), a native P2P client that cannot
 * be had here. It reaches the device's P2P endpoint named by the xp2p_info string that the device
 * hands out, "host:port:key" (the device stand-in serves it on loopback), over one TCP link per
 * device id. Each message on the link is a frame: kind (1 byte), seq (int), length (int), bytes.
 *   app to device: 'H' hello ("product/device\nkey"), 'C' command (seq), 'S' open talk sending
 *                  (params), 'D' talk data (FLV), 'T' close talk sending, 'V' start a download
 *                  (params), 'W' stop it
 *   device to app: 'H' accepted, 'X' refused (reason), 'R' reply to command seq, 'A' download
 *                  data, 'E' event (seq = event code, bytes = message)
 * Link events go to the XP2PCallback: 1004 once the device accepted the link, 1005 when it could
 * not be set up, 1003 when it drops without stopService, and the device's own events (1008 stream
 * closed, 1009 download ended). delegateHttpFlv gives the device's HTTP-FLV address for a linked id.
 */
package com.tencent.xnet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class XP2P {
    private static final int EVENT_LINK_LOST = 1003;
    private static final int EVENT_READY = 1004;
    private static final int EVENT_FAILED = 1005;

    private static final Map<String, Link> links = new ConcurrentHashMap<>();
    private static volatile XP2PCallback callback;

    private XP2P() {
    }

    public static String getVersion() {
        return "xp2p-standin-1.0";
    }

    public static void setCallback(XP2PCallback cb) {
        callback = cb;
    }

    /**
     * Links to the device: 0 once the device accepted (1004 follows), -1 when the details are
     * malformed, the device cannot be reached or it refuses them (1005 is reported first).
     */
    public static int startServiceWithXp2pInfo(String id, String productId, String deviceName, String xp2pInfo) {
        Link old = links.remove(id);
        if (old != null) {
            old.close();
        }
        Socket socket = new Socket();
        try {
            int keyAt = xp2pInfo == null ? -1 : xp2pInfo.lastIndexOf(':');
            int portAt = keyAt <= 0 ? -1 : xp2pInfo.lastIndexOf(':', keyAt - 1);
            if (portAt <= 0) {
                throw new IOException("malformed xp2p_info");
            }
            String host = xp2pInfo.substring(0, portAt);
            String port = xp2pInfo.substring(portAt + 1, keyAt);
            String key = xp2pInfo.substring(keyAt + 1);
            socket.connect(new InetSocketAddress(host, Integer.parseInt(port)), 3000);
            socket.setSoTimeout(3000);
            String httpHost = host.contains(":") ? "[" + host + "]" : host;
            Link link = new Link(id, socket, "http://" + httpHost + ":" + port + "/" + key + "/");
            link.send('H', 0, (productId + "/" + deviceName + "\n" + key).getBytes(StandardCharsets.UTF_8));
            int kind = link.in.read();
            link.in.readInt();
            byte[] reason = new byte[link.in.readInt()];
            link.in.readFully(reason);
            if (kind != 'H') {
                throw new IOException("device refused the link: " + new String(reason, StandardCharsets.UTF_8));
            }
            socket.setSoTimeout(0);
            links.put(id, link);
            link.start();
            return 0;
        } catch (IOException | NumberFormatException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // not connected
            }
            notify(id, String.valueOf(e.getMessage()), EVENT_FAILED);
            return -1;
        }
    }

    public static int stopService(String id) {
        Link link = links.remove(id);
        if (link == null) {
            return -1;
        }
        link.close();
        return 0;
    }

    /** The device's HTTP-FLV address prefix for a linked id, "" without a link. */
    public static String delegateHttpFlv(String id) {
        Link link = links.get(id);
        return link == null ? "" : link.httpPrefix;
    }

    /** Sends the command and waits for the device's answer; null without a link or after the timeout. */
    public static byte[] postCommandRequestSync(String id, byte[] command, long length, long timeoutMs) {
        Link link = links.get(id);
        if (link == null) {
            return null;
        }
        int seq = link.seq.incrementAndGet();
        BlockingQueue<byte[]> answer = new ArrayBlockingQueue<>(1);
        link.waiting.put(seq, answer);
        try {
            link.send('C', seq, Arrays.copyOf(command, (int) length));
            return answer.poll(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (IOException | InterruptedException e) {
            return null;
        } finally {
            link.waiting.remove(seq);
        }
    }

    /** Sends the command; the answer comes to XP2PCallback.commandRequest. 0 sent, -1 not. */
    public static int postCommandRequestWithAsync(String id, byte[] command, long length) {
        return send(id, 'C', Arrays.copyOf(command, (int) length));
    }

    public static int runSendService(String id, String params, boolean audioOnly) {
        return send(id, 'S', (params + (audioOnly ? "&type=audio" : "&type=video")).getBytes(StandardCharsets.UTF_8));
    }

    public static int dataSend(String id, byte[] data, int length) {
        return send(id, 'D', Arrays.copyOf(data, length));
    }

    public static int stopSendService(String id, byte[] params) {
        return send(id, 'T', params == null ? new byte[0] : params);
    }

    public static int startAvRecvService(String id, String params, boolean flag) {
        return send(id, 'V', params.getBytes(StandardCharsets.UTF_8));
    }

    public static int stopAvRecvService(String id, byte[] params) {
        return send(id, 'W', params == null ? new byte[0] : params);
    }

    private static int send(String id, int kind, byte[] data) {
        Link link = links.get(id);
        if (link == null) {
            return -1;
        }
        try {
            link.send(kind, kind == 'C' ? link.seq.incrementAndGet() : 0, data);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    private static void notify(String id, String message, int event) {
        XP2PCallback cb = callback;
        if (cb != null) {
            cb.xp2pEventNotify(id, message, event);
        }
    }

    private static final class Link extends Thread {
        final String id;
        final Socket socket;
        final String httpPrefix;
        final DataInputStream in;
        final DataOutputStream out;
        final AtomicInteger seq = new AtomicInteger();
        final Map<Integer, BlockingQueue<byte[]>> waiting = new ConcurrentHashMap<>();
        volatile boolean closed;

        Link(String id, Socket socket, String httpPrefix) throws IOException {
            super("xp2p-" + id);
            this.id = id;
            this.socket = socket;
            this.httpPrefix = httpPrefix;
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
        }

        synchronized void send(int kind, int frameSeq, byte[] data) throws IOException {
            out.writeByte(kind);
            out.writeInt(frameSeq);
            out.writeInt(data.length);
            out.write(data);
            out.flush();
        }

        void close() {
            closed = true;
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }

        @Override
        public void run() {
            XP2P.notify(id, "device linked", EVENT_READY);
            try {
                while (true) {
                    int kind = in.readUnsignedByte();
                    int frameSeq = in.readInt();
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    XP2PCallback cb = callback;
                    if (kind == 'R') {
                        BlockingQueue<byte[]> answer = waiting.get(frameSeq);
                        if (answer != null) {
                            answer.offer(data);
                        } else if (cb != null) {
                            cb.commandRequest(id, new String(data, StandardCharsets.UTF_8));
                        }
                    } else if (kind == 'A' && cb != null) {
                        cb.avDataRecvHandle(id, data, data.length);
                    } else if (kind == 'E') {
                        XP2P.notify(id, new String(data, StandardCharsets.UTF_8), frameSeq);
                    }
                }
            } catch (IOException e) {
                if (!closed) {
                    links.remove(id, this);
                    XP2P.notify(id, "link lost", EVENT_LINK_LOST);
                }
            }
        }
    }
}
