/*
 * Replacement for IAndroidIO of the IJK player (not served): the app-side reader behind
 * "ijkio:androidio://" data sources.
 */
package tv.danmaku.ijk.media.player.misc;

import java.io.IOException;

public interface IAndroidIO {
    int open(String url) throws IOException;

    /** Fills buffer with up to size bytes; returns the count, 0 or less at the end. */
    int read(byte[] buffer, int size) throws IOException;

    long seek(long offset, int whence) throws IOException;

    int close() throws IOException;
}
