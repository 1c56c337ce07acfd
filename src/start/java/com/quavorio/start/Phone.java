package com.quavorio.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's part under Robolectric: it opens the Activities the app starts and closes the ones it
 * finishes, answers what the app asks of the system's apps, lets time pass, and reads and touches
 * what is on the screen and in the notifications.
 */
public final class Phone {

    private final Application app;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int toastsSeen;
    /** Screens started for a result: their caller and the starting intent. */
    private final Map<ActivityController<? extends Activity>, Object[]> requests = new HashMap<>();

    public Phone(Application app) {
        this.app = app;
        // As the system does: whoever listens for connectivity hears the current state at once.
        app.sendStickyBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        // Its storage is mounted, with free room for downloads (1 GB; Robolectric reports none).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 500_000, 250_000, 250_000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 500_000, 250_000, 250_000);
        microphone();
    }

    /** The phone's microphone gives a tone, and its AAC encoder encodes it (Robolectric has neither). */
    public static void microphone() {
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                new ShadowMediaCodec.CodecConfig(16000, 16000, (in, out) -> out.put(in)));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (short) (8000 * Math.sin(i / 6.0));
                }
                try {
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
    }

    public Activity front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public Phone launch(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            return this; // an outside app's screen (camera, browser, share sheet): not on this phone
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                close(stack.remove(stack.size() - 1));
            }
        }
        Activity below = front();
        if (below != null) {
            stack.get(stack.size() - 1).pause();
        }
        try {
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (below != null && !below.isFinishing()) {
            stack.get(stack.size() - 2).stop();
        }
        surfaces(front().getWindow().getDecorView());
        stack.get(stack.size() - 1).windowFocusChanged(true);
        return this;
    }

    /** Lets the app run for this long: its timers fire, and its background threads get real time. */
    public Phone settle(long millis) {
        long step = 20;
        for (long done = 0; done < millis; done += step) {
            try {
                Thread.sleep(step);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return this;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            follow();
        }
        return this;
    }

    /** Opens what the app started, answers what it asks of the system's apps, and drops what it finished. */
    public void follow() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            ActivityController<? extends Activity> caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            ShadowActivity.IntentForResult forResult = caller == null ? null : requestOf(caller.get(), next);
            if (next.getComponent() == null) {
                if (forResult != null) {
                    answer(caller.get(), next);
                }
                continue;
            }
            launch(next);
            if (forResult != null && forResult.requestCode >= 0 && front() != caller.get()) {
                requests.put(stack.get(stack.size() - 1), new Object[]{caller, forResult.intent});
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing() || controller.get().isDestroyed()) {
                boolean wasFront = i == stack.size() - 1;
                stack.remove(i);
                Object[] waiting = requests.remove(controller);
                if (waiting != null && stack.contains(waiting[0])) {
                    // The caller hears how the screen it started ended, before it comes back.
                    shadowOf(((ActivityController<?>) waiting[0]).get()).receiveResult((Intent) waiting[1],
                            shadowOf(controller.get()).getResultCode(), shadowOf(controller.get()).getResultIntent());
                }
                close(controller);
                if (wasFront && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().start().resume().windowFocusChanged(true);
                }
            }
        }
        if (front() != null) {
            surfaces(front().getWindow().getDecorView());
        }
    }

    /**
     * As the system's apps answer a start for a result: the permission dialog allows all that is
     * asked, the gallery gives a picture that the phone holds, and the camera and the crop write
     * one where they are told to. Other apps' screens are not on this phone.
     */
    private void answer(Activity caller, Intent intent) {
        Intent result = new Intent();
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            String[] asked = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            shadowOf(app).grantPermissions(asked);
            result.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[asked.length]);
        } else if (Intent.ACTION_PICK.equals(intent.getAction())) {
            Uri held = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
            shadowOf(app.getContentResolver()).registerInputStreamSupplier(held, () -> new ByteArrayInputStream(picture()));
            result.setData(held);
        } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())
                || "com.android.camera.action.CROP".equals(intent.getAction())) {
            try (OutputStream out = app.getContentResolver().openOutputStream(intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                out.write(picture());
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("cannot write the picture for " + intent, e);
            }
        } else {
            return;
        }
        shadowOf(caller).receiveResult(intent, Activity.RESULT_OK, result);
    }

    /** A small plain picture, as the phone's camera and gallery give (JPEG). */
    private static byte[] picture() {
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0x3A, 0x8F, 0x5C));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return jpeg.toByteArray();
    }

    /** The record of a start for a result, matched to the started intent. */
    private static ShadowActivity.IntentForResult requestOf(Activity caller, Intent started) {
        ShadowActivity.IntentForResult request;
        while ((request = shadowOf(caller).getNextStartedActivityForResult()) != null) {
            if (request.intent == started) {
                return request;
            }
        }
        return null;
    }

    /** As the display does at a texture view's first draw: it gets its surface. */
    private static void surfaces(View view) {
        if (view instanceof TextureView && view.isShown() && ((TextureView) view).getSurfaceTexture() == null
                && ((TextureView) view).getSurfaceTextureListener() != null) {
            SurfaceTexture surface = new SurfaceTexture(0);
            ((TextureView) view).setSurfaceTexture(surface);
            ((TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(surface, view.getWidth(), view.getHeight());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            surfaces(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void close(ActivityController<? extends Activity> controller) {
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Activity activity = front();
        if (activity != null) {
            roots.add(activity.getWindow().getDecorView());
        }
        for (Dialog dialog : shownDialogs()) {
            if (dialog.getWindow() != null) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        return roots;
    }

    /** The showing dialogs whose screen has not been destroyed: on a phone a finished screen's windows go with it. */
    private static List<Dialog> shownDialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialog.isShowing() && !(context instanceof Activity && ((Activity) context).isDestroyed())) {
                shown.add(dialog);
            }
        }
        return shown;
    }

    /** What is in front: each shown view with an id or a text, dialogs after the screen, new toasts last. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity activity = front();
        out.append("== ").append(activity == null ? "(no screen)" : activity.getClass().getSimpleName()).append('\n');
        List<View> roots = roots();
        for (int i = 0; i < roots.size(); i++) {
            if (i > 0) {
                out.append("-- dialog\n");
            }
            describe(roots.get(i), 0, out);
        }
        for (StatusBarNotification shown : notifications().getActiveNotifications()) {
            out.append("-- notification: ").append(shown.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE))
                    .append(": ").append(shown.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        }
        List<android.widget.Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            android.widget.Toast toast = toasts.get(toastsSeen);
            // A toast with a view of its own (the app's ToastUtils) says what its text views say.
            String text = toast.getView() == null ? ShadowToast.getTextOfLatestToast() : texts(toast.getView());
            out.append("-- toast: ").append(text).append('\n');
        }
        return out.toString();
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private void describe(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (view instanceof EditText && text.isEmpty() && ((EditText) view).getHint() != null) {
            text = "(hint) " + ((EditText) view).getHint();
        }
        boolean listed = id != null || !text.isEmpty();
        if (listed) {
            out.append("  ".repeat(depth)).append(id == null ? "-" : id).append(' ')
                    .append(view.getClass().getSimpleName());
            if (!text.isEmpty()) {
                out.append(" \"").append(text.replace('\n', ' ')).append('"');
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), listed ? depth + 1 : depth, out);
            }
        }
    }

    private String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The shown view with this id name or this text, in the top dialog first. */
    public View find(String target) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), target);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View find(View view, String target) {
        if (!view.isShown()) {
            return null;
        }
        if (target.equals(idName(view))
                || (view instanceof TextView && target.equalsIgnoreCase(((TextView) view).getText().toString().trim()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), target);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the shown view with this id name or text (or the clickable view around it), else the
     * notification with this title or text. Returns what kept the tap from landing, or null.
     */
    public String tap(String target) {
        View view = find(target);
        while (view != null && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (view != null && !view.isEnabled()) {
            return target + " is disabled";
        }
        if (view != null) {
            view.performClick();
        } else if (!tapNotification(target)) {
            return "nothing shown is called " + target;
        }
        settle(100);
        return null;
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Opens the notification with this title or text, as a tap in the notification shade does. */
    private boolean tapNotification(String target) {
        for (StatusBarNotification shown : notifications().getActiveNotifications()) {
            Notification notification = shown.getNotification();
            if (target.equalsIgnoreCase(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))
                    || target.equalsIgnoreCase(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                try {
                    notification.contentIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    return false;
                }
                if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    notifications().cancel(shown.getTag(), shown.getId());
                }
                return true;
            }
        }
        return false;
    }

    public boolean type(String target, String text) {
        View view = find(target);
        if (!(view instanceof EditText)) {
            return false;
        }
        ((EditText) view).setText(text);
        settle(50);
        return true;
    }

    public void back() {
        List<Dialog> dialogs = shownDialogs();
        if (!dialogs.isEmpty()) {
            dialogs.get(dialogs.size() - 1).onBackPressed();
            settle(100);
            return;
        }
        if (front() != null) {
            front().onBackPressed();
        }
        settle(100);
    }

    /** Draws the screen (and a shown dialog over it) into a PNG. */
    public void screenshot(File png) throws IOException {
        View root = front().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View view : roots()) {
            // A dialog's window stands in the middle of the screen.
            int save = canvas.save();
            canvas.translate((root.getWidth() - view.getWidth()) / 2f, (root.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
            canvas.restoreToCount(save);
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
