package com.jalvivia.xm_iot_sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.TextureView;

import com.jalvivia.xm_audio.bean.AudioParams;
import com.jalvivia.xm_audio.bean.XMSoundTouchParameters;
import com.jalvivia.xm_audio.bean.XMVoiceChangerType;
import com.jalvivia.xm_iot_sdk.bean.IotConfig;
import com.jalvivia.xm_iot_sdk.playper.IJKPlayerListener;
import com.quavorio.standin.DeviceP2pStandin;
import com.tencent.xnet.XP2P;
import com.tencent.xnet.XP2PCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Drives IotManager the way the live screen's presenter does, against the device's P2P stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IotManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Callbacks add to these lists while await's conditions and the assertions read them;
     * CopyOnWriteArrayList lets those reads iterate while entries are added.
     */
    private final List<Integer> events = new CopyOnWriteArrayList<>();
    private final List<Integer> statuses = new CopyOnWriteArrayList<>();
    /**
     * Holds Integer.MIN_VALUE until event 1004 is handled and startLive's return is stored;
     * volatile, so the test thread sees the stored value.
     */
    private volatile int liveResult = Integer.MIN_VALUE;
    private DeviceP2pStandin device;

    /** As the presenter: start the live stream once the link is ready. */
    private final XP2PCallback callback = new XP2PCallback() {
        @Override
        public void fail(String id, int errorCode) {
        }

        @Override
        public void commandRequest(String id, String message) {
        }

        @Override
        public void xp2pEventNotify(String id, String message, int event) {
            if (event == 1004) {
                liveResult = IotManager.getInstance().startLive();
            } else if (event == 1003) {
                IotManager.getInstance().stopTalk();
                IotManager.getInstance().stopStream();
            }
            // Recorded once handled, so that a test waiting for the event sees its effects.
            events.add(event);
        }

        @Override
        public void avDataRecvHandle(String id, byte[] data, int length) {
        }

        @Override
        public void avDataCloseHandle(String id, String message, int errorCode) {
        }

        @Override
        public String onDeviceMsgArrived(String id, byte[] data, int length) {
            return null;
        }
    };

    private final IJKPlayerListener playerListener = new IJKPlayerListener() {
        @Override
        public void onReady() {
        }

        @Override
        public void onStatusChange(int what, Object extra) {
            statuses.add(what);
        }

        @Override
        public void onDestroy() {
        }
    };

    @Before
    public void setUp() {
        device = DeviceP2pStandin.start();
        // Most tests get 1500 frames; the first test sets 30, so that the stream's end can be
        // awaited.
        device.setStreamFrames(1500);
        // Clearing the package-visible singleton gives each test a fresh manager from getInstance.
        IotManager.instance = null;
        IotManager.getInstance().initPlayer(new TextureView(RuntimeEnvironment.getApplication()), playerListener);
        AudioParams audioParams = new AudioParams();
        audioParams.lv_target_dbfs = 18;
        audioParams.lv_compression_gain_db = 30;
        IotManager.getInstance().setAudioParams(audioParams);
        // Robolectric has no AAC encoder: a pass-through codec with room for the recorder's input.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                new ShadowMediaCodec.CodecConfig(16000, 16000, (in, out) -> out.put(in)));
        // The microphone gives a 440 Hz tone in real time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int n;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, n++) {
                    // Amplitude 8000, 440 Hz at a 16000 Hz sample rate. n carries over between
                    // reads, so the sine stays continuous across buffers.
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * n / 16000));
                }
                try {
                    // At 16 samples per millisecond, a 320-sample read sleeps 20 ms.
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
    }

    @After
    public void tearDown() {
        IotManager.getInstance().release();
        IotManager.instance = null;
    }

    private IotConfig config(String xp2pInfo) {
        IotConfig config = new IotConfig();
        config.product_id = "PRODUCT1";
        config.device_name = "DEVICE1";
        config.xp2p_info = xp2pInfo;
        return config;
    }

    private void connectAndWatch() {
        // startConnect must return 1; the wait then ends once the player listener has reported
        // status 3.
        assertEquals(1, IotManager.getInstance().startConnect(config(DeviceP2pStandin.p2pInfo()), callback));
        await(() -> statuses.contains(3));
    }

    private static void await(BooleanSupplier condition) {
        // An 8-second deadline; fail throws, so a condition that never holds ends the test as
        // timed out.
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Runs whatever is queued on the main looper before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void connectWithTheDevicesDetailsReachesReadyAndPlaysItsStream() {
        device.setStreamFrames(30);
        connectAndWatch();

        // 1004 is the first event, and the startLive call the callback made for it returned 1.
        assertEquals(Integer.valueOf(1004), events.get(0));
        assertEquals(1, liveResult);
        IotManager manager = IotManager.getInstance();
        assertEquals("PRODUCT1/DEVICE1", manager.deviceId);
        String url = manager.player.getDataSource();
        // The player's source is the local HTTP-FLV proxy address that XP2P gives for this device,
        // followed by the live request for channel 0 in standard quality.
        assertEquals(XP2P.delegateHttpFlv(manager.deviceId) + "ipc.flv?action=live&channel=0&quality=standard", url);
        assertTrue(url, url.startsWith("http://127.0.0.1:"));
        assertTrue(manager.isLiving());
        assertEquals(640, manager.player.getVideoWidth());
        assertEquals(360, manager.player.getVideoHeight());
        // A second start while the stream runs is refused.
        assertEquals(-2, manager.startLive());

        // The device ends its stream: it reports 1008 and the player completes.
        await(() -> events.contains(1008) && !IotManager.getInstance().isLiving());
    }

    @Test
    public void wrongDetailsFailAndALostLinkIsReported() {
        String info = DeviceP2pStandin.p2pInfo();
        String wrongKey = info.substring(0, info.lastIndexOf(':') + 1) + "0000";
        assertEquals(1, IotManager.getInstance().startConnect(config(wrongKey), callback));
        await(() -> events.contains(1005));
        assertFalse(events.contains(1004));
        // With no link, the device's proxy address is empty and startLive returns 0.
        assertEquals("", XP2P.delegateHttpFlv("PRODUCT1/DEVICE1"));
        assertEquals(0, IotManager.getInstance().startLive());
        IotManager.getInstance().release();

        // A fresh manager and an emptied event list, so the 1003 awaited below is not left over
        // from the first connection.
        IotManager.instance = null;
        events.clear();
        IotManager.getInstance().initPlayer(new TextureView(RuntimeEnvironment.getApplication()), playerListener);
        connectAndWatch();
        // After the dropped link the callback gets 1003 and stops talk and stream; the proxy
        // address is then empty again and running is false.
        device.dropLinks();
        await(() -> events.contains(1003));
        assertEquals("", XP2P.delegateHttpFlv("PRODUCT1/DEVICE1"));
        assertFalse(IotManager.getInstance().running);
    }

    @Test
    public void talkAudioIsPackedIntoFlvAndReachesTheDevice() {
        connectAndWatch();
        IotManager manager = IotManager.getInstance();
        assertEquals(0, manager.sendCmdCanTalk());
        assertTrue(device.commands().contains("action=inner_define&channel=0&cmd=get_device_st&type=live&quality=standard"));

        assertEquals(1, manager.startTalk());
        // A second startTalk while talking returns -2, as a second startLive does.
        assertEquals(-2, manager.startTalk());
        await(() -> "channel=0&type=audio".equals(device.talkParams()) && device.talkAudio().size() >= 2);
        // AAC-LC, 16 kHz, mono.
        assertArrayEquals(new byte[]{0x14, 0x08}, device.talkAudioConfig());
        assertTrue(manager.isTalking());

        assertEquals(1, manager.stopTalk());
        await(() -> device.talkParams() == null);
        assertEquals(-2, manager.stopTalk());
    }

    @Test
    public void aVoiceChangerSettingIsTakenDuringTalk() {
        connectAndWatch();
        IotManager manager = IotManager.getInstance();
        manager.startTalk();
        await(() -> device.talkParams() != null && !device.talkAudio().isEmpty());

        XMSoundTouchParameters parameters = new XMSoundTouchParameters();
        // For the male preset the manager fills in a pitch of -5 semitones and a tempo change of
        // 0.5, and keeps the chosen type.
        manager.voiceChangerParameters(XMVoiceChangerType.XMVoiceChangerTypeMale, parameters);
        assertEquals(-5, parameters.getPitchSemiTones());
        assertEquals(0.5f, parameters.getTempoChange(), 0f);
        assertEquals(XMVoiceChangerType.XMVoiceChangerTypeMale, manager.voiceChangerType);
        // The changed voice still reaches the device.
        int before = device.talkAudio().size();
        // Waits for at least two packets beyond the count taken after the change.
        await(() -> device.talkAudio().size() > before + 1);
        manager.stopTalk();
    }

    @Test
    public void recordingWritesTheReceivedStreamToTheFile() throws Exception {
        connectAndWatch();
        IotManager manager = IotManager.getInstance();
        File clip = tmp.newFile("clip.mp4");
        assertEquals(0, manager.startVideo(clip.getPath()));
        assertTrue(manager.isRecording());
        // Gives the recording 400 ms of the received stream.
        Thread.sleep(400);
        assertEquals(0, manager.stopVideo());
        assertFalse(manager.isRecording());
        // A stop while not recording returns -1.
        assertEquals(-1, manager.stopVideo());

        byte[] flv = Files.readAllBytes(clip.toPath());
        assertEquals("FLV", new String(flv, 0, 3, "US-ASCII"));
        // Metadata first, then the AVC sequence header, then frames.
        assertEquals(18, flv[13]);
        // The 9-byte FLV header and the 4-byte first tag size put the first tag, type 18 for
        // script data, at 13. Its data size is the 24-bit value in bytes 14 to 16. The next tag
        // follows that tag's 11-byte header, its data and a 4-byte size field: a 100-byte metadata
        // body gives 13 + 15 + 100 = 128.
        int second = 13 + 15 + (((flv[14] & 0xFF) << 16) | ((flv[15] & 0xFF) << 8) | (flv[16] & 0xFF));
        // Tag type 9 is video. Byte 11 of the tag is its first data byte: 0x17 marks an AVC key
        // frame, and a following 0 marks an AVC sequence header.
        assertEquals(9, flv[second]);
        assertEquals(0x17, flv[second + 11]);
        assertEquals(0, flv[second + 12]);
        assertTrue(flv.length > second + 200);
    }
}
