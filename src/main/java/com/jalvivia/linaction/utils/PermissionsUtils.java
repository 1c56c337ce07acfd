/*
 * Checks runtime permissions and, when any is missing, first shows an explanation dialog naming
 * them before handing the request to the Acp library. If every permission is already granted,
 * onGranted runs at once with no dialog. Otherwise, confirming starts the Acp request with the
 * same listener, and cancelling reports onDenied with an empty list. checkPermission only reads
 * the current grant state and can be used on its own.
 */
package com.jalvivia.linaction.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.jalvivia.linaction.R;
import com.jalvivia.linaction.dialog.ProductDialog;

import java.util.ArrayList;

public class PermissionsUtils {
    /**
     * 同时请求多个权限
     * @param context
     * @param acpListener
     * @param permissions
     */
    public static void setPermission(Activity context, AcpListener acpListener, String... permissions) {
        // When any argument is null the method returns without calling the listener, so the caller
        // gets no callback at all.
        if (context == null || acpListener == null || permissions == null) {
            return;
        }
        // Fast path: nothing to ask when all permissions are already held.
        if (checkPermission(context, permissions)) {
            acpListener.onGranted();
        } else {
            // Builds the list of capabilities named in the message. It loops over every requested
            // permission, not just the missing ones, and only fine location, audio and camera have
            // a label.
            StringBuffer stringBuffer = new StringBuffer();
            for (String permission : permissions) {
                switch (permission) {
                    case Manifest.permission.ACCESS_FINE_LOCATION:
                        // The separator is added only once the buffer is non-empty. For example,
                        // CAMERA then RECORD_AUDIO gives the camera text, "、", then the audio
                        // text.
                        stringBuffer.append(stringBuffer.length() != 0 ? "、" : "").append(context.getString(R.string.text_permission_ble));

                        break;
                    case Manifest.permission.RECORD_AUDIO:
                        stringBuffer.append(stringBuffer.length() != 0 ? "、" : "").append(context.getString(R.string.text_permission_audio));

                        break;
                    case Manifest.permission.CAMERA:
                        stringBuffer.append(stringBuffer.length() != 0 ? "、" : "").append(context.getString(R.string.text_permission_camera));
                        break;
                }
            }
            // The joined labels fill the format argument of the message resource.
            String message = context.getString(R.string.text_device_permissions_msg, stringBuffer.toString());
            String title = context.getString(R.string.text_device_permissions_title);
            // Button order fixes the index reported to the listener: 0 is cancel and 1 is confirm.
            // The colors follow the same order.
            String[] btnNames = new String[]{context.getString(R.string.text_cancel), context.getString(R.string.text_confirm)};
            int[] buttonColors = new int[]{ContextCompat.getColor(context, R.color.c_999), ContextCompat.getColor(context, R.color.color_theme)};
            ProductDialog productDialog = new ProductDialog.Build()
                    .title(title)
                    .msg(message)
                    .buttons(btnNames)
                    .buttonColors(buttonColors)
                    .build(context);
            // The dialog is dismissed before either branch, so it never stays open behind the
            // system request.
            productDialog.setProductDialogListener(btnWhich -> {
                if (productDialog != null) {
                    productDialog.dismiss();
                }
                if (btnWhich == 1) {
                    // Acp shows the system prompt and, on denial, its own rationale and settings
                    // dialogs using these strings. The final outcome goes to acpListener.
                    Acp.getInstance(context).request(new AcpOptions.Builder()
                                    .setPermissions(permissions)
                                    .setDeniedMessage(context.getString(R.string.denied_permission))
                                    .setDeniedCloseBtn(context.getString(R.string.dialog_closed))
                                    .setDeniedSettingBtn(context.getString(R.string.setting_permissions))
                                    .setRationalMessage(context.getString(R.string.app_needs_permission))
                                    .setRationalBtn(context.getString(R.string.text_confirm))
                                    .build(),
                            acpListener);
                }else {
                    if (acpListener != null){
                        // A cancel is reported as a denial with no permission names in the list.
                        acpListener.onDenied(new ArrayList<String>());
                    }
                }
            });
            productDialog.setCancelable(true);
            productDialog.show();
        }
    }
    /*判断是否已拥有指定权限*/
    public static boolean checkPermission(Context context, String... permissions) {
        // Stops at the first permission that is not granted. An empty array leaves flag true.
        boolean flag = true;
        for (String permission : permissions) {
            int granted = ContextCompat.checkSelfPermission(context, permission);
            if (granted != PackageManager.PERMISSION_GRANTED) {
                flag = false;
                break;
            }
        }
        return flag;
    }
}
