/*
 * Sets up the events tests: it creates a CloudSession, registers FRONT and BACK for
 * CloudSession.USER before signing in, and loads the cloud's device list into XmDeviceManager.
 * Every request goes through call(), which wraps XMHttp's callback in a polling wait on the main
 * looper and fails the test on an error or an unsuccessful answer. Tests add events through cloud
 * or videoEvent() and read them back with listed() and count(). close() clears the device manager
 * and toasts, in that order, before closing the session.
 */
package com.quavorio.android.fragment;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalvivia.linaction.mode_share.XmDeviceManager;
import com.jalvivia.linaction.utils.ToastUtils;
import com.jalvivia.xmapi.XMHttp;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.http.HttpCallBack;
import com.jalvivia.xmapi.xm_bean.GetEventListParams;
import com.jalvivia.xmapi.xm_bean.RspGetUserDeviceList;
import com.quavorio.android.APP;
import com.quavorio.android.CloudSession;
import com.quavorio.standin.cloud.CloudStandin;
import com.quavorio.standin.cloud.EventClip;
import com.quavorio.xm_live_iot.bean.EventInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The events tests' world: a signed-in session (CloudSession) whose account owns the doorbells
 * FRONT and BACK, with the device list the app holds once its main screen has loaded it.
 */
public class EventCloud implements AutoCloseable {
    public static final String FRONT = "SN0001", BACK = "SN0002";
    public final CloudStandin cloud;
    private final CloudSession session;

    public EventCloud() throws Exception {
        if (RuntimeEnvironment.getApplication() instanceof APP) {
            // The pause happens only when the application is APP, which a test can select with
            // @Config.
            Thread.sleep(500); // APP's start-up thread (HTTP, Glide, logs)
        }
        session = new CloudSession();
        cloud = session.cloud;
        // Both devices are added before signIn, so the account already owns them when the session
        // signs in.
        cloud.addDevice(CloudSession.USER, FRONT, "doorbell", "Front door");
        cloud.addDevice(CloudSession.USER, BACK, "doorbell", "Back door");
        session.signIn();
        XmDeviceManager.get().setDeviceList(call(cb -> XMHttp.toGetUserDeviceList(cb)).getPayload(RspGetUserDeviceList.class));
        // Waits until the manager reports exactly the two devices.
        await("device list", () -> XmDeviceManager.get().getCameraDigestList().size() == 2);
    }

    /** An event with a clip of that many seconds on the cloud. */
    public CloudStandin.Event videoEvent(String sn, String kind, long timestamp, int seconds, int... labels) {
        // The cloud records the event first, then EventClip attaches a clip of the given length to
        // it; the returned event lets tests compare ids.
        CloudStandin.Event event = cloud.addEvent(sn, kind, timestamp, labels);
        EventClip.put(cloud, event, seconds);
        return event;
    }

    /** The event as the app's list receives it (what the list hands to the player). */
    public EventInfo.HistoryListDTO listed(CloudStandin.Event event) {
        // The window runs from the event's timestamp to one past it, and the first entry is taken;
        // an empty answer throws IndexOutOfBoundsException.
        return list(event.sn, event.timestamp, event.timestamp + 1).get(0);
    }

    /** How many events of the device the cloud lists. */
    public int count(String sn) {
        // The range from 0 to Long.MAX_VALUE covers every timestamp, but there is a single request
        // of page size 100, so the count is at most 100.
        return list(sn, 0, Long.MAX_VALUE).size();
    }

    private static List<EventInfo.HistoryListDTO> list(String sn, long start, long end) {
        GetEventListParams params = new GetEventListParams();
        params.setDevices(Collections.singletonList(sn));
        params.setStart_time(start);
        params.setEnd_time(end);
        params.setSize(100);
        return call(cb -> XMHttp.toGetEventList(params, cb)).getPayload(EventInfo.class).getHistory_list();
    }

    @Override
    public void close() {
        XmDeviceManager.get().gc();
        ToastUtils.release();
        session.close();
    }

    private interface Request {
        void send(HttpCallBack<XMRspBase<Object>> callback);
    }

    /**
     * The callback stores the answer in an AtomicReference so the polling loop can see it, and
     * error() fails the test at once. The loop pumps the main looper until an answer is there,
     * then requires isResult(), using the answer's toString as the failure message.
     */
    private static XMRspBase<Object> call(Request request) {
        AtomicReference<XMRspBase<Object>> answer = new AtomicReference<>();
        request.send(new HttpCallBack<XMRspBase<Object>>() {
            @Override
            public void success(XMRspBase<Object> rspBase) {
                answer.set(rspBase);
            }

            @Override
            public void error(String error) {
                fail(error);
            }
        });
        await("cloud answer", () -> answer.get() != null);
        assertTrue(answer.get().toString(), answer.get().isResult());
        return answer.get();
    }

    /** Runs the main looper until done, for at most 15 s. */
    public static void await(String what, BooleanSupplier done) {
        // The deadline is 15_000 ms of wall time. The condition is checked first, so one that is
        // already true returns without touching the looper. Otherwise each round idles the main
        // looper by 20 ms and sleeps 20 ms, giving background threads time to post.
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out: " + what);
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked so callers need not declare it.
                throw new RuntimeException(e);
            }
        }
    }
}
