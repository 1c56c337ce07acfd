/*
 * Checks AudioRecordManager's G.711 output under Robolectric. The shadow microphone returns a
 * repeating four-sample pattern, the recorder hands encoded chunks to a callback that queues them,
 * and the test stops the recorder after the first chunk. Every four-byte group of that chunk is
 * then compared against the pattern's encoded form.
 */
package com.jalvivia.xm_audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.jalvivia.xm_audio.bean.AudioType;
import com.jalvivia.xm_audio.listener.RecordCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioRecordManagerTest {

    @Test
    public void g711OutputGivesOneALawBytePerSample() throws Exception {
        // The pattern is zero, both 16-bit extremes and minus one. i restarts at zero on each
        // read, so every buffer begins with the pattern's first sample.
        short[] pattern = {0, 32767, -32768, -1};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    data[offset + i] = pattern[i % pattern.length];
                }
                try {
                    // Each read takes at least 10 ms; an interrupted read reports zero samples
                    // instead of throwing.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        BlockingQueue<byte[]> chunks = new ArrayBlockingQueue<>(100);
        AudioRecordManager recorder = new AudioRecordManager();
        recorder.setAudioOutputType(AudioType.G711);
        recorder.setSampleRateInHz(16000);
        recorder.setRecordCallback(new RecordCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onCallbackRecordAudio(byte[] audioData) {
                // Queues a copy, so the queued arrays are separate from the array the recorder
                // passes in.
                chunks.offer(audioData.clone());
            }
        });
        recorder.start();
        // Waits up to 5 seconds; if nothing arrives, chunk is null and the length check below
        // throws.
        byte[] chunk = chunks.poll(5, TimeUnit.SECONDS);
        recorder.stop();

        // 10 ms at 16 kHz: 160 samples, 160 bytes.
        assertEquals(160, chunk.length);
        byte[] expected = {(byte) 0xD5, (byte) 0xAA, (byte) 0x2A, (byte) 0x55};
        // 160 is a multiple of 4, so the last four-byte range ends exactly at the chunk's end.
        for (int i = 0; i < chunk.length; i += 4) {
            assertArrayEquals(expected, Arrays.copyOfRange(chunk, i, i + 4));
        }
        assertFalse(recorder.isRecording());
    }
}
