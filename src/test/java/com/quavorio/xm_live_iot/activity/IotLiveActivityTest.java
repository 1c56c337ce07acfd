/*
 * Opens IotLiveActivity for a doorbell and works each control against the cloud, MQTT broker and
 * device that LiveTestBase runs on loopback. watch() opens the screen for DB0001 and waits for the
 * stream. A test then taps a control and reads the effect from IotManager's state, the screen's
 * views and icons, and what the device or P2P end received. Timed behaviour is driven with idle(),
 * which moves the main looper's clock without waiting. await() instead polls at real-time pace for
 * replies arriving over the network.
 */
package com.quavorio.xm_live_iot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvivia.encode.YuvEncoder;
import com.jalvivia.linaction.dialog.LoadingDialog;
import com.jalvivia.linaction.utils.AppFileUtil;
import com.jalvivia.xm_audio.bean.XMVoiceChangerType;
import com.jalvivia.xm_iot_sdk.CameraController;
import com.jalvivia.xm_iot_sdk.IotManager;
import com.quavorio.start.Phone;
import com.quavorio.xm_live_iot.R;
import com.quavorio.xm_live_iot.dialog.OpenLockDialog;
import com.quavorio.xm_live_iot.dialog.QuickReplyDialog;
import com.quavorio.xm_live_iot.dialog.SoundTouchDialog;
import com.xm.xm_mqtt.XmMqttManager;
import com.xm.xm_mqtt.callback.XmMqttListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The live screen as a device card opens it (intent extra "sn"), against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IotLiveActivityTest extends LiveTestBase {

    /**
     * Returns only once IotManager reports a live stream and the loading overlay is gone, so
     * controls tapped afterwards act on a playing stream.
     */
    private IotLiveActivity watch() {
        IotLiveActivity live = open(IotLiveActivity.class, device.sn).get();
        await(() -> IotManager.getInstance().isLiving() && live.findViewById(R.id.layout_loading).getVisibility() == View.GONE);
        return live;
    }

    /**
     * Gives the resource id the ImageView's current drawable was created from. Tests compare it
     * with mipmap ids to tell icon states apart.
     */
    private static int icon(IotLiveActivity live, int id) {
        return shadowOf(((ImageView) live.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Advances the main looper's clock by ms at once with no real sleep, unlike await, which keeps
     * pace with the wall clock.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void wakesTheDeviceOverMqttThenPlaysItsP2pStream() {
        // Its last unlock window closed long ago.
        cloud.device(device.sn).unlockUntil = System.currentTimeMillis() - (1L << 32) + 30_000;
        IotLiveActivity live = watch();

        // The base setup put the device to sleep, so being awake here shows that opening the
        // screen woke it.
        assertFalse(device.isAsleep());
        // The SDK's device id joins the product id and serial number.
        assertEquals("prodA/DB0001", IotManager.getInstance().deviceId);
        assertTrue(IotManager.getInstance().player.getDataSource().contains("action=live"));
        assertEquals(R.mipmap.title_back_white, icon(live, R.id.iv_back));
        // Once live it asks the cloud for the unlock window: closed, so no unlock button.
        await(() -> cloud.log().stream().anyMatch(line -> line.contains("DoorbellUnLockStatus")));
        // Half a second of real time after the request is logged lets the reply arrive. The GONE
        // below then reflects the closed window, not the state before any answer.
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
        assertEquals(View.GONE, live.findViewById(R.id.layout_lock_open).getVisibility());
    }

    @Test
    public void turningThePhoneTurnsTheScreen() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        IotLiveActivity live = open(IotLiveActivity.class, device.sn).get();

        // Gravity mostly along negative x must give reverse landscape; mostly along positive y,
        // portrait.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{-9.5f, 1f, 0f}).build());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, live.getRequestedOrientation());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{1f, 9.5f, 0f}).build());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, live.getRequestedOrientation());
    }

    @Test
    public void aDeviceThatNeverAnswersIsWokenThreeTimesThenTheTimeOutDialogCloses() {
        AtomicInteger unanswered = new AtomicInteger();
        XmMqttListener counter = new XmMqttListener() {
            @Override
            public void onMessageArrived(int cmd, boolean result, String topic, JSONObject msg) {
                // Counts only cmd 9989 messages reported with a false result.
                if (cmd == 9989 && !result) {
                    unanswered.incrementAndGet();
                }
            }
        };
        XmMqttManager.get().addXmMqttListener(counter);
        // DB0002 is bound but switched off, so no wake-up is ever answered.
        IotLiveActivity live = open(IotLiveActivity.class, off.sn).get();

        // The 10 s watchdog wakes it again twice.
        idle(29_000);
        // At 29 s, after the first wake and both repeats, the screen is still loading and no
        // dialog is up. By 30.5 s the time-out dialog shows.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, live.findViewById(R.id.layout_loading).getVisibility());
        idle(1_500);
        Dialog timeOut = ShadowDialog.getLatestDialog();
        assertTrue(timeOut.isShowing());
        // Each wake-up's MQTT request ran out unanswered.
        idle(10_000);
        // By 40.5 s all three unanswered wake-ups have been counted.
        assertEquals(3, unanswered.get());
        // The manager is reached through get() for the whole run, so this listener is removed
        // before later tests.
        XmMqttManager.get().removeXmMqttListener(counter);

        // tv_id1 in the time-out dialog leaves the live screen.
        timeOut.findViewById(R.id.tv_id1).performClick();
        assertTrue(live.isFinishing());
    }

    @Test
    public void talkOpensTheDevicesAudioChannelAndCloses() throws Exception {
        Phone.microphone();
        IotLiveActivity live = watch();

        tap(live, R.id.layout_live_talk);
        // Talking opens channel 0 for audio at the P2P end, more than two audio entries reach it,
        // and the button turns to the second microphone icon.
        await(() -> "channel=0&type=audio".equals(p2p.talkParams()) && p2p.talkAudio().size() > 2);
        await(() -> icon(live, R.id.iv_live_talk) == R.mipmap.icon_live_microphone_2);

        tap(live, R.id.layout_live_talk);
        // A second tap closes the channel, which clears the talk parameters the P2P end saw.
        await(() -> p2p.talkParams() == null);
        assertFalse(IotManager.getInstance().isTalking());
        assertEquals(R.mipmap.icon_live_microphone_1, icon(live, R.id.iv_live_talk));
    }

    @Test
    public void voiceChangerDialogSetsTheMaleVoice() throws Exception {
        IotLiveActivity live = watch();

        tap(live, R.id.layout_live_sound_touch);
        SoundTouchDialog dialog = (SoundTouchDialog) ShadowDialog.getLatestDialog();
        // The ds row sets the male voice. Choosing it updates IotManager, dismisses the dialog and
        // changes the button's icon.
        dialog.findViewById(R.id.layout_sound_touch_ds).performClick();

        assertEquals(XMVoiceChangerType.XMVoiceChangerTypeMale, IotManager.getInstance().voiceChangerType);
        assertFalse(dialog.isShowing());
        assertEquals(R.mipmap.icon_sound_uncle_1, icon(live, R.id.iv_live_sound_touch));
    }

    @Test
    public void recordsAClipTakesASnapshotMutesAndLeavesTheLastFrameAsThePreview() throws Exception {
        IotLiveActivity live = watch();
        // On a phone the hardware renderer gives the TextureView its surface; Robolectric has none.
        ((TextureView) live.findViewById(R.id.texture_view)).setSurfaceTexture(new SurfaceTexture(false));
        File videos = new File(AppFileUtil.getVideoPath(true));
        File pictures = new File(AppFileUtil.getPicturePath(true));

        tap(live, R.id.layout_live_record);
        assertTrue(IotManager.getInstance().isRecording());
        // 2.15 s of looper time is enough for the record timer to read 00:02.
        idle(2_150);
        assertEquals("00:02", ((TextView) live.findViewById(R.id.tv_video_time)).getText().toString());
        tap(live, R.id.layout_live_record);
        assertFalse(IotManager.getInstance().isRecording());
        // Stopping must leave exactly one non-empty .mp4 in the video folder.
        File[] clips = videos.listFiles((d, name) -> name.endsWith(".mp4"));
        assertEquals(1, clips.length);
        assertTrue(clips[0].length() > 0);

        tap(live, R.id.layout_live_cut);
        // The snapshot's .jpg is awaited before the confirmation toast is read.
        await(() -> pictures.list((d, name) -> name.endsWith(".jpg")).length == 1);
        assertEquals(live.getString(R.string.text_screen_save_tips), lastToast());

        tap(live, R.id.layout_live_volume);
        assertFalse(IotManager.getInstance().isOpenVoice());
        // The volume tap turns the stream's sound off and shows the muted icon.
        assertEquals(R.mipmap.icon_live_audio_2, icon(live, R.id.iv_live_volume));

        tap(live, R.id.iv_back);
        assertTrue(live.isFinishing());
        // Leaving must write the last frame as <serial>.jpg in the picture folder given by
        // getPicturePath(false).
        File preview = new File(AppFileUtil.getPicturePath(false), device.sn + ".jpg");
        await(() -> preview.length() > 0);
    }

    @Test
    public void switchesTheLensBackAndForth() throws Exception {
        IotLiveActivity live = watch();

        tap(live, R.id.layout_live_switch_screen);
        // A lens switch goes to the device and back. It is done when the device reports lens 2 and
        // the loading dialog has closed.
        await(() -> device.lens() == 2 && !LoadingDialog.instance().isShowing());
        assertEquals(live.getString(R.string.text_operate_successfully), lastToast());
        tap(live, R.id.layout_live_switch_screen);
        await(() -> device.lens() == 1 && !LoadingDialog.instance().isShowing());
    }

    @Test
    public void quickReplyPlaysTheChosenMessageOnTheDevice() throws Exception {
        IotLiveActivity live = watch();

        tap(live, R.id.layout_live_quick_reply);
        QuickReplyDialog dialog = (QuickReplyDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recycler_view);
        // The reply list fills asynchronously, so its four rows are awaited. Then the third row's
        // send button (index 2) is tapped, and the device must report reply 2.
        await(() -> list.getChildCount() == 4);
        list.getChildAt(2).findViewById(R.id.tv_send).performClick();

        await(() -> device.lastQuickReply() == 2 && !dialog.isShowing());
    }

    @Test
    public void theUnlockButtonLastsTheRingsMinuteAndOpensTheDoor() throws Exception {
        // Ringing at the cloud first opens an unlock window that the screen will find when it
        // asks.
        cloud.ringDoorbell(device.sn);
        IotLiveActivity live = watch();
        View unlock = live.findViewById(R.id.layout_lock_open);
        // The cloud's unlock window (DoorbellUnLockStatus), asked for once live.
        await(() -> unlock.getVisibility() == View.VISIBLE);
        // 60.5 s of looper time outlasts the ring's minute, so the button hides.
        idle(60_500);
        assertEquals(View.GONE, unlock.getVisibility());

        // A new ring reaches the open screen over MQTT.
        device.ringDoorbell("https://127.0.0.1/preview.jpg");
        await(() -> unlock.getVisibility() == View.VISIBLE);
        tap(live, R.id.layout_lock_open);
        OpenLockDialog dialog = (OpenLockDialog) ShadowDialog.getLatestDialog();
        // Confirming unlocks the door: the button hides, the dialog closes and the opened toast
        // shows.
        dialog.findViewById(R.id.tv_confirm).performClick();

        await(() -> unlock.getVisibility() == View.GONE);
        assertFalse(dialog.isShowing());
        assertEquals(live.getString(R.string.text_locked_opened), lastToast());
    }

    /** The screen keeps the two-way video call off (isVideoCall); the SDK's call path still works. */
    @Test
    public void videoCallSendsThePhonesCameraAndATapSwitchesIt() throws Exception {
        // Registers camera 0 as back-facing and camera 1 as front-facing. Each camera id then
        // equals its CAMERA_FACING value, so getLastOpenedCameraId can be compared with those
        // constants.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        // The phone's video encoder takes the 270 x 480 frames the call sends.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(194_400, 194_400, (in, out) -> out.put(in)));
        IotLiveActivity live = watch();
        assertEquals(View.GONE, live.findViewById(R.id.layout_camera).getVisibility());

        // The call is started directly on IotManager into the camera texture view, because the
        // screen keeps its own video call off. 1 is the result expected from a started call.
        assertEquals(1, IotManager.getInstance().startVideoCall(live.findViewById(R.id.texture_view_camera)));
        await(() -> "channel=0&type=video".equals(p2p.talkParams()));
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        // A frame at the camera's own preview size, smaller than 1080p, is taken in.
        Camera camera = CameraController.getInstance().camera;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(640, 480);
        camera.setParameters(parameters);
        // A 640 × 480 YUV 4:2:0 frame is 640 × 480 × 3 / 2 = 460,800 bytes.
        shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        // Tapping the live texture view during the call switches to the back camera.
        tap(live, R.id.texture_view);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());

        // Read before stopping, so the check below looks at the encoder the call used.
        YuvEncoder encoder = IotManager.getInstance().yuvEncoder;
        IotManager.getInstance().stopVideoCall();
        assertFalse(IotManager.getInstance().isVideoCall());
        assertFalse(encoder.isEncodeing()); // its codec is released with the call
        assertNull(CameraController.getInstance().camera);
        await(() -> p2p.talkParams() == null);
    }
}
