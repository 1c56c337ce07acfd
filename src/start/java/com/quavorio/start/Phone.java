package com.quavorio.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.os.Environment;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's part under Robolectric: it opens the Activities the app starts and closes the ones it
 * finishes, lets time pass, and reads and touches what is on the screen.
 */
public final class Phone {

    private final Application app;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int toastsSeen;
    private ShadowActivity.PermissionsRequest answered;
    /** Screens started for a result: their caller and the starting intent. */
    private final Map<ActivityController<? extends Activity>, Object[]> requests = new HashMap<>();

    public Phone(Application app) {
        this.app = app;
        // As the system does: whoever listens for connectivity hears the current state at once.
        app.sendStickyBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        // Free storage for downloads (1 GB; Robolectric reports none).
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 500_000, 250_000, 250_000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 500_000, 250_000, 250_000);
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

    /** Opens what the app started, allows what it asks permission for, and drops what it finished. */
    public void follow() {
        Activity asking = front();
        ShadowActivity.PermissionsRequest request = asking == null ? null : shadowOf(asking).getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            ActivityController<? extends Activity> caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            ShadowActivity.IntentForResult forResult = caller == null ? null : requestOf(caller.get(), next);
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
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        return roots;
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

    public boolean tap(String target) {
        View view = find(target);
        while (view != null && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (view == null) {
            return false;
        }
        view.performClick();
        settle(100);
        return true;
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
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                dialogs.get(i).onBackPressed();
                settle(100);
                return;
            }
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
