/*
 * Stand-in for the IJK media player (tv.danmaku.ijk.media.player.IjkMediaPlayer, a native player
 * and renderer, not served). It renders nothing. It opens the data source (http(s) URL, file path,
 * or "ijkio:androidio://" through the IAndroidIO callback), reads it as FLV at the pace of the tag
 * timestamps, and reports to the listeners, on the looper of the thread that made it: prepared at
 * the first audio or video tag, the size from onMetaData, info 3 / 10002 when the first video /
 * audio frame plays, seek completion, completion at the end of the stream, errors (what 1, extra
 * -1004 for I/O, -1010 for a source that is not FLV; unhandled errors end in completion).
 * startRecord copies the FLV it receives (header and sequence headers first) to the named file.
 */
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.IAndroidIO;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private static final int INFO_VIDEO_RENDERING_START = 3;
    private static final int INFO_AUDIO_RENDERING_START = 10002;
    private static final int ERROR_UNKNOWN = 1;
    private static final int ERROR_IO = -1004;
    private static final int ERROR_UNSUPPORTED = -1010;

    public interface OnMediaCodecSelectListener {
        String onMediaCodecSelect(IMediaPlayer mp, String mimeType, int profile, int level);
    }

    public interface OnControlMessageListener {
        String onControlResolveSegmentUrl(int segment);
    }

    private static final class Tag {
        final int type;
        final long ts;
        final byte[] body;

        Tag(int type, long ts, byte[] body) {
            this.type = type;
            this.ts = ts;
            this.body = body;
        }
    }

    private final Handler handler;
    private final Map<String, Long> options = new HashMap<>();
    private final Object recordLock = new Object();
    private final List<Tag> configTags = new ArrayList<>();
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnMediaCodecSelectListener onMediaCodecSelectListener;
    private OnControlMessageListener onControlMessageListener;
    private IAndroidIO androidIO;
    private String dataSource;
    private volatile int generation;
    private volatile Thread worker;
    private volatile Closeable input;
    private volatile boolean startRequested;
    private volatile boolean playing;
    private volatile boolean prepared;
    private volatile long position;
    private volatile long duration;
    private volatile long seekTarget = -1;
    private volatile int videoWidth;
    private volatile int videoHeight;
    private byte flvFlags = 5;
    private OutputStream record;
    private long recordBase = -1;

    public IjkMediaPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void setLogEnabled(boolean enabled) {
    }

    /**
     * Only the player option "start-on-prepared" changes what this stub does; every other option
     * is stored and never read, whereas the IJK player hands options to its native demuxer, codec
     * and player layers.
     */
    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setDataSource(String path) throws IOException {
        if (path == null || path.isEmpty()) {
            throw new IOException("no data source");
        }
        dataSource = path;
    }

    public String getDataSource() {
        return dataSource;
    }

    /** Nothing is drawn, so the surface is not kept. */
    public void setSurface(Surface surface) {
    }

    /** Nothing is played out, so the volume is not kept. */
    public void setVolume(float left, float right) {
    }

    public void setAndroidIOCallback(IAndroidIO io) {
        androidIO = io;
    }

    public synchronized void prepareAsync() {
        stopWorker();
        final int gen = generation;
        if (dataSource == null) {
            postError(gen, ERROR_IO);
            return;
        }
        Thread thread = new Thread(() -> play(gen), "IjkMediaPlayer");
        worker = thread;
        thread.start();
    }

    public void start() {
        startRequested = true;
        playing = prepared;
    }

    public void pause() {
        startRequested = false;
        playing = false;
    }

    public synchronized void stop() {
        stopWorker();
    }

    public synchronized void reset() {
        stopWorker();
        dataSource = null;
        startRequested = false;
        position = 0;
        duration = 0;
        videoWidth = 0;
        videoHeight = 0;
    }

    public synchronized void release() {
        reset();
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onSeekCompleteListener = null;
        onVideoSizeChangedListener = null;
        onErrorListener = null;
        onInfoListener = null;
        onMediaCodecSelectListener = null;
        onControlMessageListener = null;
        androidIO = null;
    }

    public void seekTo(long msec) {
        if (worker != null) {
            seekTarget = Math.max(0, msec);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Always false in this stub, which has no looping; the IJK player reports whether looping was
     * set.
     */
    public boolean isLooping() {
        return false;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getCurrentPosition() {
        return position;
    }

    /** Returns 0 when the file is open and receiving, -1 when nothing plays or the file cannot be written. */
    public int startRecord(String path) {
        synchronized (recordLock) {
            if (!prepared || record != null) {
                return -1;
            }
            try {
                OutputStream out = new BufferedOutputStream(new FileOutputStream(path));
                out.write(new byte[]{'F', 'L', 'V', 1, flvFlags, 0, 0, 0, 9, 0, 0, 0, 0});
                for (Tag tag : configTags) {
                    writeTag(out, tag.type, 0, tag.body);
                }
                record = out;
                recordBase = -1;
                return 0;
            } catch (IOException e) {
                return -1;
            }
        }
    }

    public int stopRecord() {
        synchronized (recordLock) {
            if (record == null) {
                return -1;
            }
            try {
                record.close();
                return 0;
            } catch (IOException e) {
                return -1;
            } finally {
                record = null;
            }
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    /**
     * This stub never calls the buffering listener; the IJK player reports buffering progress as a
     * percentage while it fills its buffers.
     */
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnMediaCodecSelectListener(OnMediaCodecSelectListener listener) {
        onMediaCodecSelectListener = listener;
    }

    public void setOnControlMessageListener(OnControlMessageListener listener) {
        onControlMessageListener = listener;
    }

    private void stopWorker() {
        generation++;
        playing = false;
        prepared = false;
        seekTarget = -1;
        Thread thread = worker;
        worker = null;
        closeQuietly(input);
        if (thread != null) {
            thread.interrupt();
        }
        stopRecord();
    }

    private void play(int gen) {
        boolean videoStarted = false;
        boolean audioStarted = false;
        long anchorWall = 0;
        long anchorTs = 0;
        long pausedAt = -1;
        try {
            DataInputStream in = open(gen);
            if (in == null) {
                return;
            }
            while (gen == generation) {
                long seek = seekTarget;
                if (seek >= 0 && seek < position) {
                    closeQuietly(input);
                    in = open(gen);
                    if (in == null) {
                        return;
                    }
                }
                Tag tag = readTag(in);
                if (tag == null) {
                    break;
                }
                if (tag.type == 18) {
                    readMetadata(tag.body);
                    addConfig(tag);
                    continue;
                }
                if ((tag.type != 8 && tag.type != 9) || tag.body.length < 2) {
                    continue;
                }
                if (tag.body[1] == 0 && (tag.type == 9 ? (tag.body[0] & 0x0F) == 7 : (tag.body[0] & 0xF0) == 0xA0)) {
                    addConfig(tag);
                    OnMediaCodecSelectListener select = onMediaCodecSelectListener;
                    if (tag.type == 9 && select != null && tag.body.length > 8) {
                        // The codec name the listener returns is ignored here, whereas the IJK
                        // player uses it to pick the MediaCodec decoder. This stub also calls the
                        // listener for every AVC sequence header, reading profile and level from
                        // body bytes 6 and 8, whether or not hardware decoding was asked for.
                        select.onMediaCodecSelect(this, "video/avc", tag.body[6] & 0xFF, tag.body[8] & 0xFF);
                    }
                    continue;
                }
                if (!prepared) {
                    prepared = true;
                    Long startOnPrepared = options.get(OPT_CATEGORY_PLAYER + ":start-on-prepared");
                    playing = startRequested || startOnPrepared == null || startOnPrepared != 0;
                    anchorWall = System.nanoTime() / 1000000;
                    anchorTs = tag.ts;
                    post(gen, () -> {
                        if (onPreparedListener != null) {
                            onPreparedListener.onPrepared(this);
                        }
                        if (videoWidth > 0 && onVideoSizeChangedListener != null) {
                            // The size comes only from the onMetaData width and height, with the
                            // sample aspect fixed at 1:1; the IJK player reports the size and
                            // aspect of the frames it actually decodes.
                            onVideoSizeChangedListener.onVideoSizeChanged(this, videoWidth, videoHeight, 1, 1);
                        }
                    });
                }
                seek = seekTarget;
                if (seek >= 0) {
                    if (tag.ts < seek) {
                        continue;
                    }
                    seekTarget = -1;
                    anchorWall = System.nanoTime() / 1000000;
                    anchorTs = tag.ts;
                    post(gen, () -> {
                        if (onSeekCompleteListener != null) {
                            onSeekCompleteListener.onSeekComplete(this);
                        }
                    });
                }
                // Plays the tag when its time comes; time spent paused moves the clock along.
                while (gen == generation && seekTarget < 0) {
                    long now = System.nanoTime() / 1000000;
                    if (!playing) {
                        if (pausedAt < 0) {
                            pausedAt = now;
                        }
                        Thread.sleep(10);
                        continue;
                    }
                    if (pausedAt >= 0) {
                        anchorWall += now - pausedAt;
                        pausedAt = -1;
                    }
                    long due = anchorWall + tag.ts - anchorTs;
                    if (now >= due) {
                        break;
                    }
                    Thread.sleep(Math.min(10, due - now));
                }
                if (gen != generation) {
                    return;
                }
                position = tag.ts;
                if (tag.type == 9 && !videoStarted) {
                    videoStarted = true;
                    postInfo(gen, INFO_VIDEO_RENDERING_START);
                } else if (tag.type == 8 && !audioStarted) {
                    audioStarted = true;
                    postInfo(gen, INFO_AUDIO_RENDERING_START);
                }
                recordTag(tag);
            }
            if (gen != generation) {
                return;
            }
            if (!prepared) {
                postError(gen, ERROR_IO);
                return;
            }
            playing = false;
            post(gen, () -> {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(this);
                }
            });
        } catch (IOException e) {
            postError(gen, ERROR_IO);
        } catch (InterruptedException e) {
            // stopped
        }
    }

    /** Opens the source and reads the FLV header; null after reporting a source that is not FLV. */
    private DataInputStream open(int gen) throws IOException {
        String source = dataSource;
        InputStream in;
        if (source == null) {
            throw new IOException("no data source");
        } else if (source.startsWith("ijkio:androidio://")) {
            in = new AndroidIOStream(androidIO, source);
            input = in;
        } else if (source.startsWith("http://") || source.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(15000);
            input = connection::disconnect;
            in = connection.getInputStream();
        } else {
            in = new FileInputStream(source.startsWith("file://") ? source.substring(7) : source);
            input = in;
        }
        if (gen != generation) {
            in.close();
            return null;
        }
        DataInputStream data = new DataInputStream(new BufferedInputStream(in));
        byte[] head = new byte[9];
        try {
            data.readFully(head);
        } catch (EOFException e) {
            head[0] = 0;
        }
        // Any source that does not begin with an FLV header is refused here; the IJK player
        // demuxes many other container formats through FFmpeg.
        if (head[0] != 'F' || head[1] != 'L' || head[2] != 'V') {
            postError(gen, ERROR_UNSUPPORTED);
            return null;
        }
        flvFlags = head[4];
        int offset = ((head[5] & 0xFF) << 24) | ((head[6] & 0xFF) << 16) | ((head[7] & 0xFF) << 8) | (head[8] & 0xFF);
        data.readFully(new byte[Math.max(0, offset - 9) + 4]);
        synchronized (recordLock) {
            configTags.clear();
        }
        return data;
    }

    private static Tag readTag(DataInputStream in) throws IOException {
        int type = in.read();
        if (type < 0) {
            return null;
        }
        try {
            int size = (in.readUnsignedByte() << 16) | in.readUnsignedShort();
            long ts = (in.readUnsignedByte() << 16) | in.readUnsignedShort() | ((long) in.readUnsignedByte() << 24);
            in.readFully(new byte[3]);
            byte[] body = new byte[size];
            in.readFully(body);
            in.readInt();
            return new Tag(type & 0x1F, ts, body);
        } catch (EOFException e) {
            return null;
        }
    }

    /** Takes width, height and duration (s) from an AMF0 onMetaData tag. */
    private void readMetadata(byte[] body) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
            if (in.read() != 2 || !"onMetaData".equals(in.readUTF())) {
                return;
            }
            int kind = in.read();
            if (kind == 8) {
                in.readInt();
            } else if (kind != 3) {
                return;
            }
            while (true) {
                String key = in.readUTF();
                int type = in.read();
                if (type == 0) {
                    double value = in.readDouble();
                    if ("width".equals(key)) {
                        videoWidth = (int) value;
                    } else if ("height".equals(key)) {
                        videoHeight = (int) value;
                    } else if ("duration".equals(key)) {
                        duration = (long) (value * 1000);
                    }
                } else if (type == 1) {
                    in.read();
                } else if (type == 2) {
                    in.readUTF();
                } else {
                    return;
                }
            }
        } catch (IOException e) {
            // end of the metadata
        }
    }

    private void addConfig(Tag tag) {
        synchronized (recordLock) {
            configTags.add(tag);
        }
    }

    private void recordTag(Tag tag) {
        synchronized (recordLock) {
            if (record == null) {
                return;
            }
            if (recordBase < 0) {
                recordBase = tag.ts;
            }
            try {
                writeTag(record, tag.type, tag.ts - recordBase, tag.body);
            } catch (IOException e) {
                stopRecord();
            }
        }
    }

    private static void writeTag(OutputStream out, int type, long ts, byte[] body) throws IOException {
        int size = body.length;
        out.write(new byte[]{(byte) type, (byte) (size >> 16), (byte) (size >> 8), (byte) size,
                (byte) (ts >> 16), (byte) (ts >> 8), (byte) ts, (byte) (ts >> 24), 0, 0, 0});
        out.write(body);
        int total = size + 11;
        out.write(new byte[]{(byte) (total >> 24), (byte) (total >> 16), (byte) (total >> 8), (byte) total});
    }

    private void post(int gen, Runnable event) {
        handler.post(() -> {
            if (gen == generation) {
                event.run();
            }
        });
    }

    private void postInfo(int gen, int what) {
        post(gen, () -> {
            if (onInfoListener != null) {
                onInfoListener.onInfo(this, what, 0);
            }
        });
    }

    private void postError(int gen, int extra) {
        playing = false;
        post(gen, () -> {
            boolean handled = onErrorListener != null && onErrorListener.onError(this, ERROR_UNKNOWN, extra);
            if (!handled && onCompletionListener != null) {
                onCompletionListener.onCompletion(this);
            }
        });
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private static final class AndroidIOStream extends InputStream {
        private final IAndroidIO io;

        AndroidIOStream(IAndroidIO io, String url) throws IOException {
            if (io == null || io.open(url) < 0) {
                throw new IOException("androidio: cannot open " + url);
            }
            this.io = io;
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) <= 0 ? -1 : one[0] & 0xFF;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            byte[] target = offset == 0 ? buffer : new byte[length];
            int count = io.read(target, length);
            if (count <= 0) {
                return -1;
            }
            if (offset != 0) {
                System.arraycopy(target, 0, buffer, offset, count);
            }
            return count;
        }

        @Override
        public void close() throws IOException {
            io.close();
        }
    }
}
