/*
 * Rings the doorbell DB0001, opens AnswerActivity for it, and checks answering, hanging up and the
 * unanswered time-out. ring() records the uptime at which the screen opened. Both tests advance
 * the main looper's clock relative to that mark, so the real time setup takes does not shift the
 * one-minute limit.
 */
package com.quavorio.xm_live_iot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.jalvivia.linaction.mode_share.AppBridge;
import com.jalvivia.xm_iot_sdk.IotManager;
import com.quavorio.android.CloudSession;
import com.quavorio.android.activity.MainActivity;
import com.quavorio.start.Phone;
import com.quavorio.xm_live_iot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The screen a doorbell ring opens (APP.onNotificationToLive: intent extra "sn").
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnswerActivityTest extends LiveTestBase {

    private long opened;
    private ActivityController<AnswerActivity> answerScreen;

    private AnswerActivity ring() {
        device.ringDoorbell("https://127.0.0.1/preview.jpg");
        opened = SystemClock.uptimeMillis();
        answerScreen = open(AnswerActivity.class, device.sn);
        AnswerActivity answer = answerScreen.get();
        // Ready once the SDK reports a live stream and the answer button is visible.
        await(() -> IotManager.getInstance().isLiving() && answer.findViewById(R.id.layout_fun_answer).getVisibility() == View.VISIBLE);
        return answer;
    }

    @Test
    public void answeringTalksToTheDoorAndHangingUpCloses() throws Exception {
        Phone.microphone();
        AnswerActivity answer = ring();
        assertEquals("Front door", ((TextView) answer.findViewById(R.id.tv_device_name)).getText().toString());

        tap(answer, R.id.layout_fun_answer);
        // Answering opens channel 0 for audio at the P2P end, and more than two audio entries must
        // reach it.
        await(() -> "channel=0&type=audio".equals(p2p.talkParams()) && p2p.talkAudio().size() > 2);
        assertEquals(View.GONE, answer.findViewById(R.id.layout_fun_answer).getVisibility());
        assertEquals(View.VISIBLE, answer.findViewById(R.id.layout_fun_sound).getVisibility());
        // An answered call outlasts the minute an unanswered ring is given.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(opened + 61_000 - SystemClock.uptimeMillis()));
        assertFalse(answer.isFinishing());

        tap(answer, R.id.layout_fun_hangup);
        assertTrue(answer.isFinishing());

        // The screen goes; the main screen then hands the doorbell's next ring to the app, which
        // opens the answer screen for it again (APP's bridge).
        answerScreen.pause().stop().destroy();
        // Collects the serial numbers the bridge is asked to open answer screens for. A
        // copy-on-write list lets await read it while entries are added.
        List<String> answerScreens = new CopyOnWriteArrayList<>();
        AppBridge.getInstance().init(CloudSession.bridge(() -> { }, answerScreens::add));
        // The main screen opens with no serial, as after the call has gone.
        open(MainActivity.class, null);
        try {
            device.ringDoorbell("https://127.0.0.1/preview.jpg");
            await(() -> answerScreens.contains(device.sn));
        } finally {
            // The bridge is a shared instance, so it is reset even when the await fails. Later
            // tests then do not see this callback.
            AppBridge.getInstance().init(null);
        }
    }

    @Test
    public void anUnansweredRingClosesAfterAMinute() {
        AnswerActivity answer = ring();

        // Together with the next step this brackets the limit: still open 58 s after opening,
        // finishing by 61 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(opened + 58_000 - SystemClock.uptimeMillis()));
        assertFalse(answer.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(answer.isFinishing());
    }
}
