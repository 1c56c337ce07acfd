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

import com.jalvivia.xm_iot_sdk.IotManager;
import com.quavorio.start.Phone;
import com.quavorio.xm_live_iot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The screen a doorbell ring opens (APP.onNotificationToLive: intent extra "sn").
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnswerActivityTest extends LiveTestBase {

    private long opened;

    private AnswerActivity ring() {
        device.ringDoorbell("https://127.0.0.1/preview.jpg");
        opened = SystemClock.uptimeMillis();
        AnswerActivity answer = open(AnswerActivity.class, device.sn).get();
        await(() -> IotManager.getInstance().isLiving() && answer.findViewById(R.id.layout_fun_answer).getVisibility() == View.VISIBLE);
        return answer;
    }

    @Test
    public void answeringTalksToTheDoorAndHangingUpCloses() throws Exception {
        Phone.microphone();
        AnswerActivity answer = ring();
        assertEquals("Front door", ((TextView) answer.findViewById(R.id.tv_device_name)).getText().toString());

        tap(answer, R.id.layout_fun_answer);
        await(() -> "channel=0&type=audio".equals(p2p.talkParams()) && p2p.talkAudio().size() > 2);
        assertEquals(View.GONE, answer.findViewById(R.id.layout_fun_answer).getVisibility());
        assertEquals(View.VISIBLE, answer.findViewById(R.id.layout_fun_sound).getVisibility());

        tap(answer, R.id.layout_fun_hangup);
        assertTrue(answer.isFinishing());
    }

    @Test
    public void anUnansweredRingClosesAfterAMinute() {
        AnswerActivity answer = ring();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(opened + 58_000 - SystemClock.uptimeMillis()));
        assertFalse(answer.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(answer.isFinishing());
    }
}
