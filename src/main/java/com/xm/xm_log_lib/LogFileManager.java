/*
 * Keeps at most one open appending writer for each category, keyed by category and day as
 * category_yyyyMMdd. Every put method goes through the synchronized write, which drops the line
 * unless the master switch, the category's own switch and a folder are all set; mqtt, ble and
 * other pass true as their switch. A new day is noticed on the next write: its key misses the map,
 * the category's older writer is closed and the new day's file is opened. Changing the folder or
 * calling reset closes every writer, so later lines reopen their files.
 */
package com.xm.xm_log_lib;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Writes the app's log files, one a category and day, under the folder given by setLog_dir, each
 * line stamped with its time. setLog is the master switch; p2p, playback, HTTP and push have a
 * switch of their own.
 */
public final class LogFileManager {

    public static final String MQTT = "mqtt";
    public static final String PUSH = "push";
    public static final String P2P = "p2p";
    public static final String HTTP = "http";
    public static final String BLE = "ble";
    public static final String OTHER = "other";

    private static LogFileManager instance;

    /**
     * Keyed by category_yyyyMMdd; a category never has two entries, because opening a new key
     * first closes that category's others.
     */
    private final Map<String, Writer> writers = new HashMap<>();
    private boolean log;
    private boolean logP2p;
    private boolean logPlayback;
    private boolean logHttp;
    private boolean logPush;
    private String logDir;

    public static synchronized LogFileManager get() {
        if (instance == null) {
            instance = new LogFileManager();
        }
        return instance;
    }

    public void setLog(boolean log) {
        this.log = log;
    }

    /**
     * Closing first keeps an open writer from appending into the old folder after the switch.
     */
    public synchronized void setLog_dir(String dir) {
        closeAllLogWriter();
        logDir = dir;
    }

    public void setLogP2p(boolean logP2p) {
        this.logP2p = logP2p;
    }

    public void setLogPlayback(boolean logPlayback) {
        this.logPlayback = logPlayback;
    }

    public void setLogHttp(boolean logHttp) {
        this.logHttp = logHttp;
    }

    public void setLogPush(boolean logPush) {
        this.logPush = logPush;
    }

    public String getAgent() {
        return System.getProperty("http.agent");
    }

    public String getLogDir() {
        return logDir;
    }

    public void putMqttLog(String msg) {
        write(MQTT, msg, true);
    }

    public void putPushLog(String msg) {
        write(PUSH, msg, logPush);
    }

    public void putP2PLog(String msg) {
        write(P2P, msg, logP2p);
    }

    public void putHttpLog(String msg) {
        write(HTTP, msg, logHttp);
    }

    public void putBleLog(String msg) {
        write(BLE, msg, true);
    }

    public void putOtherLog(String msg) {
        write(OTHER, msg, true);
    }

    /**
     * Starts a new session: the writers are closed and the next line opens the day's file again.
     */
    public void reset() {
        closeAllLogWriter();
    }

    /**
     * Flushes and closes every open file, so that the files can be read, shared or zipped whole.
     */
    public synchronized void closeAllLogWriter() {
        // A close failure is only printed; the map is cleared anyway, so a broken writer is never
        // reused.
        for (Writer writer : writers.values()) {
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        writers.clear();
    }

    private synchronized void write(String category, String msg, boolean enabled) {
        if (!log || !enabled || logDir == null || msg == null) {
            return;
        }
        // The day comes from the device clock in its default time zone, so a line written just
        // after midnight opens the next day's file.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        String key = category + "_" + day;
        try {
            Writer writer = writers.get(key);
            if (writer == null) {
                // The trailing underscore keeps one category's keys from matching another's, since
                // no constant is another's name plus an underscore.
                closeCategoryWriters(category);
                File dir = new File(logDir);
                // If the folder cannot be made the line is dropped; nothing is cached, so the next
                // write tries again.
                if (!dir.exists() && !dir.mkdirs()) {
                    return;
                }
                // Append mode keeps what an earlier session wrote the same day; after reset, the
                // next ble line goes to the end of ble_yyyyMMdd.log.
                writer = new FileWriter(new File(dir, key + ".log"), true);
                writers.put(key, writer);
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            writer.write(time + " " + msg + "\n");
            // Flushing each line keeps the file on disk current even while its writer stays open.
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void closeCategoryWriters(String category) {
        Iterator<Map.Entry<String, Writer>> it = writers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Writer> entry = it.next();
            if (entry.getKey().startsWith(category + "_")) {
                try {
                    entry.getValue().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                it.remove();
            }
        }
    }
}
