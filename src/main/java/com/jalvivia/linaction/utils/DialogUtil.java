/*
 * Shows a one-button confirmation dialog whose button text and color come from app resources.
 * Every overload funnels into the five-argument form, which builds, shows and returns the dialog.
 */
package com.jalvivia.linaction.utils;

import android.content.Context;

import com.jalvivia.linaction.R;
import com.jalvivia.linaction.dialog.ProductDialog;

public class DialogUtil {

    /**
     * msg is a string resource id resolved through the context.
     */
    public static ProductDialog showDialogMessage(Context mContext, String title, int msg) {
        return showDialogMessage(mContext, title, mContext.getString(msg));
    }

    public static ProductDialog showDialogMessage(Context mContext, String title, String msg) {
        // 0 is passed as the drawable, meaning no specific icon resource is supplied.
        return showDialogMessage(mContext, title, msg, 0);
    }    
    
    public static ProductDialog showDialogMessage(Context mContext, String title, String msg, int drawableRes) {
    	return showDialogMessage(mContext, title, msg, null, drawableRes);
    }

    public static ProductDialog showDialogMessage(Context mContext, String title, String msg, ProductDialog.ProductDialogListener listener, int drawableRes) {

        ProductDialog dialog;

        String[] buttons = new String[1];
        buttons[0] = mContext.getString(R.string.text_confirm);
        int[] colors = new int[1];
        colors[0] = mContext.getResources().getColor(R.color.color_theme);


        dialog = new ProductDialog.Build()
                .title(title)
                .msg(msg)
                .buttons(buttons)
                .buttonColors(colors)
                .build(mContext, drawableRes);


        ProductDialog finalDialog = dialog;
        // The dialog is dismissed before the caller's listener runs, so the listener must not rely
        // on it being visible.
        dialog.setProductDialogListener(which -> {
            if (finalDialog != null) {
                finalDialog.dismiss();
            }
            if (listener != null) {
                listener.onButtonClick(which);
            }
        });
        // Back press or an outside tap can close it without invoking the listener.
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }
}
