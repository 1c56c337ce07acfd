/*
 * Stand-in for the Acp runtime-permission library (com.mylhyl.acp), which no registry here serves.
 * It asks the system for the permissions not yet granted through the activity's result registry,
 * explains first when the system says a rationale is due, and offers the app's settings page when
 * some are refused; the listener hears onGranted or onDenied with the refused ones.
 */
package com.mylhyl.acp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Acp {
    private static final AtomicInteger sNextKey = new AtomicInteger();
    private final Context mContext;

    private Acp(Context context) {
        mContext = context;
    }

    /**
     * Each call builds a new Acp here, while the library hands back one shared instance.
     */
    public static Acp getInstance(Context context) {
        return new Acp(context);
    }

    public void request(AcpOptions options, AcpListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : options.permissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onGranted();
            return;
        }
        // A context that is not a ComponentActivity gets every missing permission back as denied
        // without the system being asked, whereas the library asks from an activity of its own for
        // any context.
        if (!(mContext instanceof ComponentActivity)) {
            listener.onDenied(missing);
            return;
        }
        ComponentActivity activity = (ComponentActivity) mContext;
        boolean rationale = false;
        for (String permission : missing) {
            rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        if (rationale && options.rationalMessage != null) {
            new AlertDialog.Builder(activity).setMessage(options.rationalMessage).setCancelable(false)
                    .setPositiveButton(options.rationalBtn, (d, w) -> ask(activity, missing, options, listener)).show();
        } else {
            ask(activity, missing, options, listener);
        }
    }

    private void ask(ComponentActivity activity, List<String> missing, AcpOptions options, AcpListener listener) {
        final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("acp_" + sNextKey.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                    launcher[0].unregister();
                    List<String> denied = new ArrayList<>();
                    for (String permission : missing) {
                        if (!Boolean.TRUE.equals(result.get(permission))) {
                            denied.add(permission);
                        }
                    }
                    if (denied.isEmpty()) {
                        listener.onGranted();
                    } else {
                        showDenied(activity, denied, options, listener);
                    }
                });
        launcher[0].launch(missing.toArray(new String[0]));
    }

    private void showDenied(Activity activity, List<String> denied, AcpOptions options, AcpListener listener) {
        if (options.deniedMessage == null || activity.isFinishing()) {
            listener.onDenied(denied);
            return;
        }
        new AlertDialog.Builder(activity).setMessage(options.deniedMessage).setCancelable(false)
                .setNegativeButton(options.deniedCloseBtn, (d, w) -> listener.onDenied(denied))
                .setPositiveButton(options.deniedSettingBtn, (d, w) -> {
                    activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null)));
                    listener.onDenied(denied);
                }).show();
    }
}
