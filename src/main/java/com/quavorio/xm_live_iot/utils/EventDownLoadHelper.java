/*
 * Appends byte chunks to a file opened in the constructor and keeps a running count of the bytes
 * written. putStream and end lock on the instance, so writes and the final flush and close do not
 * interleave. If the file cannot be opened, or a write fails, the stream is left null and later
 * calls return without doing anything.
 */
package com.quavorio.xm_live_iot.utils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class EventDownLoadHelper {

    private FileOutputStream mFileOutputStream;
    private long size;

    public EventDownLoadHelper(String path) {
        try {
            size = 0;
            mFileOutputStream = new FileOutputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the first size bytes of the array; the counter grows only after the write succeeds.
     */
    public void putStream(byte[] bytes, int size) {
        synchronized (this) {
            if (mFileOutputStream == null) return;
            try {
                mFileOutputStream.write(bytes, 0, size);
                this.size += size;
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    mFileOutputStream.close();
                } catch (IOException ignored) {
                }
                mFileOutputStream = null;
            }
        }
    }

    public void end() {
        synchronized (this) {
            if (mFileOutputStream == null) return;
            try {
                mFileOutputStream.flush();
                mFileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public long getSize() {
        return size;
    }
}
