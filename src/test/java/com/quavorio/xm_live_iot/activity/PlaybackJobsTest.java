/*
 * Exercises the two event playback screens, VideoPlayerActivity and VideoPlayActivity, with events
 * from an EventCloud built before each test and closed after it. Each test creates an event and
 * passes its index among the listed events as the intent's "position" extra. It then drives the
 * screen's controls and waits with EventCloud.await, whose first argument labels what is awaited.
 */
package com.quavorio.xm_live_iot.activity;

import static com.quavorio.android.fragment.EventCloud.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.TextureView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvivia.linaction.utils.AppFileUtil;
import com.quavorio.android.fragment.EventCloud;
import com.quavorio.standin.cloud.CloudStandin;
import com.quavorio.standin.cloud.EventClip;
import com.quavorio.xm_live_iot.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

/** The playback screens against the cloud stand-in, each started with an event from the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlaybackJobsTest {
    private EventCloud world;

    @Before
    public void signIn() throws Exception {
        world = new EventCloud();
    }

    @After
    public void close() {
        world.close();
    }

    @Test
    public void playsAnEventsCloudVideoSeeksAndMutes() {
        // The last argument is the clip length in seconds: 60 gives the 60_000 ms seek range
        // awaited below.
        CloudStandin.Event event = world.videoEvent(EventCloud.FRONT, "CloudEvent", System.currentTimeMillis() - 60_000, 60);
        // The screen gets the event's position in the list, not the event itself.
        Intent intent = new Intent().putExtra("position", world.listed(event));
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        VideoPlayerActivity player = controller.get();
        // The system hands the texture view its surface at the first draw.
        TextureView texture = player.findViewById(R.id.texture_view);
        SurfaceTexture surface = new SurfaceTexture(0);
        texture.setSurfaceTexture(surface);
        // The listener is called directly, as the system would do, so the player gets a 1920 ×
        // 1080 output surface.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 1920, 1080);
        controller.windowFocusChanged(true);

        SeekBar bar = player.findViewById(R.id.sb_video);
        await("the clip's minute as the seek range", () -> bar.getMax() == 60_000);
        assertEquals("Front door", ((TextView) player.findViewById(R.id.tv_device_name)).getText().toString());
        // While playing, the button shows the stop icon. At the clip's end it returns to the play
        // icon.
        assertEquals(R.mipmap.icon_stop_theme, imageOf(player, R.id.iv_play));

        // Played through, the clip would take longer than await waits.
        bar.setProgress(57_000);
        // The seek is triggered by calling onStopTrackingTouch, as a finger lifted from the bar
        // would.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // Progress must land in [57 s, 60 s): playing from the seek point and not yet at the end.
        await("playing from 57 s", () -> bar.getProgress() >= 57_000 && bar.getProgress() < 60_000);
        await("the end of the clip", () -> imageOf(player, R.id.iv_play) == R.mipmap.icon_play_theme);
        // At the end, both the played time and the total read one minute.
        assertEquals("01:00", ((TextView) player.findViewById(R.id.tv_video_play_time)).getText().toString());
        assertEquals("01:00", ((TextView) player.findViewById(R.id.tv_video_time)).getText().toString());

        player.findViewById(R.id.iv_event_volume).performClick();
        // Tapping volume mutes the clip and shows the muted icon.
        assertEquals(R.mipmap.icon_live_audio_2, imageOf(player, R.id.iv_event_volume));
        controller.pause().stop().destroy();
    }

    @Test
    public void downloadsSharesAndDeletesAnEventFromVideoPlayActivity() throws Exception {
        CloudStandin.Event event = world.videoEvent(EventCloud.BACK, "MotionEvent", System.currentTimeMillis() - 60_000, 3);
        Intent intent = new Intent().putExtra("position", world.listed(event));
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        VideoPlayActivity screen = controller.get();

        // Playing fetches the clip's address and keeps the clip under the event's id.
        File kept = new File(AppFileUtil.getVideoPath(true), event.id + ".mp4");
        // The kept file must have the byte length of a 3 s clip, the length given when the event
        // was made.
        await("the clip kept", () -> kept.length() == EventClip.flv(3).length);
        screen.findViewById(R.id.iv_event_download).performClick();
        await("saved to the gallery", () -> ShadowToast.getLatestToast() != null
                && screen.getString(R.string.text_save_succeed).equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()));

        screen.findViewById(R.id.iv_event_share).performClick();
        // Sharing starts a chooser wrapping a video/mp4 send. Its stream Uri must read back the
        // kept clip's full length.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", send.getType());
        Uri clip = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = screen.getContentResolver().openInputStream(clip)) {
            assertEquals(kept.length(), in.readAllBytes().length);
        }

        screen.findViewById(R.id.iv_event_delete).performClick();
        // tv_id2 confirms the delete. The screen then finishes with RESULT_OK, and the cloud holds
        // no BACK events.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_id2).performClick();
        await("deleted and closed", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(0, world.count(EventCloud.BACK));
        controller.pause().stop().destroy();
    }

    /**
     * Gives the resource id the image's drawable came from, to tell icon states apart.
     */
    private static int imageOf(android.app.Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
