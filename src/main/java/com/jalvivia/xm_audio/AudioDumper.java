/*
 * Copies byte arrays into files, one lazily opened FileOutputStream per key, through a single
 * shared instance. Nothing is written until setEnabled(true), since the constructor turns writing
 * off, and writeAac also needs aacEnabled. closeAll closes every stream and forgets them, so the
 * next write for a key opens its file again from the start.
 */
package com.jalvivia.xm_audio;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AudioDumper {

    private static AudioDumper instance;

    private boolean enabled = false;
    /**
     * Maps each key to its DumpStream; the pathname given with a key's first write fixes that
     * key's file until closeAll.
     */
    Map streams = new HashMap();
    private final String pcmKey = "pcm";
    private final String pcmPath = "/sdcard/Android/data/com.jalvivia.xmp2p_txiot_demo/cache/pcm.pcm";
    private final String audioKey = "audio";
    private final String audioPath = "/sdcard/Download/audio_dev.aac";
    private boolean audioEnabled = true;
    private final String apmKey = "apm";
    private final String apmPath = "/sdcard/Android/data/com.jalvivia.xmp2p_txiot_demo/cache/apm.pcm";
    private boolean apmEnabled = true;
    private final String aacKey = "aac";
    private final String aacPath = "/sdcard/Android/data/com.jalvivia.xmp2p_txiot_demo/cache/aac.aac";
    private boolean aacEnabled = true;

    private AudioDumper() {
        setEnabled(false);
    }

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized AudioDumper getInstance() {
        if (instance == null) {
            instance = new AudioDumper();
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * A close that throws is printed and the loop moves on to the remaining streams. Clearing the
     * map makes later writes reopen their files, and opening without append truncates them.
     */
    public void closeAll() {
        if (streams.isEmpty()) {
            return;
        }
        Set<Map.Entry<String, DumpStream>> set = streams.entrySet();

        for (Map.Entry<String, DumpStream> dumpStreamEntry : set) {
            try {
                dumpStreamEntry.getValue().stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        streams.clear();
    }

    public void writePcm(byte[] audioData) {
        writeStream(pcmKey, audioData, pcmPath);
    }

    public void writeAac(byte[] audioData) {
        if (!aacEnabled) {
            return;
        }
        writeStream(aacKey, audioData, aacPath);
    }

    /**
     * Failures while opening or writing are printed and swallowed, so a dump error never
     * propagates to the audio code calling it.
     */
    private void writeStream(String key, byte[] audioData, String pathname) {
        if (!enabled) {
            return;
        }
        try {
            DumpStream dumpStream = null;
            if (streams.containsKey(key)) {
                dumpStream = (DumpStream) streams.get(key);
            } else {
                dumpStream = new DumpStream();
                dumpStream.path = pathname;
                try {
                    dumpStream.stream = new FileOutputStream(dumpStream.path);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                streams.put(key, dumpStream);
            }
            if (dumpStream != null) {
                dumpStream.stream.write(audioData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class DumpStream {
        public String path;
        public FileOutputStream stream;
    }
}
