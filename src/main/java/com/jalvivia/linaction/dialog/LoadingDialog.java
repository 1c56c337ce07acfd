/*
 * Process-wide loading indicator that keeps one static MyDialog at a time, reached through a
 * lazily created singleton or through the static helpers. Each show first dismisses the current
 * dialog, inflates the loading layout with the given text, builds a new MyDialog with the loading
 * style and shows it. The static dismiss listener, if registered beforehand, is attached to each
 * new dialog. dismissDialog only dismisses, while release also drops the reference so that
 * updateLoadingDialog creates a fresh dialog.
 */
package com.jalvivia.linaction.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalvivia.linaction.R;
import com.jalvivia.linaction.utils.AppLog;

/**
 * description: 显示loading对话框
 */
public class LoadingDialog {
  /**
   * Static so every caller sees the same dialog; it keeps the dialog of the last show until
   * release clears it.
   */
  private static Dialog dialog;
  private static LoadingDialog dialogUtil;
  private int progress = 0;
  private static DialogInterface.OnDismissListener mOnDismissListener;

  /**
   * Consumes the first Back press (repeat count 0) so a non-cancelable loading dialog stays up;
   * other keys and repeated Back events return false.
   */
  DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

      if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        return true;

      }
      return false;
    }
  };

  private LoadingDialog() {

  }

  public static LoadingDialog instance() {

    if (dialogUtil == null)
      dialogUtil = new LoadingDialog();
    return dialogUtil;
  }

  // 提示对话框
  public void showLoadingDialog(Context context, String str) {
    // Any earlier dialog is dismissed first so only one loading dialog is on screen; -1 marks this
    // caller in the log line.
    dismissDialog(-1);
    LayoutInflater inflater = LayoutInflater.from(context);
    View v = inflater.inflate(R.layout.dialog_loading, null);
    TextView tv = v.findViewById(R.id.tv_loading);
    tv.setText(str);
    tv.setVisibility(View.VISIBLE);
    dialog = new MyDialog(context, R.style.dialog_loading_style);
    dialog.setCanceledOnTouchOutside(false);
    // The dialog can be cancelled with Back but not by touching outside it.
    dialog.setCancelable(true);

    dialog.setContentView(v);
    // The listener is attached only when set, so it must be registered before show to apply to
    // this dialog.
    if (mOnDismissListener != null) {
      dialog.setOnDismissListener(mOnDismissListener);
    }
    try {
      dialog.show();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  public static void updateLoadingDialog(Context context, String str) {
    // With no dialog yet, or after release, this shows a new one; otherwise only the text changes,
    // even if that dialog has been dismissed.
    if (dialog == null) {
      showDialog(context, str);
    } else {
      TextView tv = dialog.findViewById(R.id.tv_loading);
      if (tv != null) {
        tv.setText(str);
      }
    }
  }

  public void showLoadingDialog(Context context, String str, boolean cancelable) {
    dismissDialog(-1);
    LayoutInflater inflater = LayoutInflater.from(context);
    View v = inflater.inflate(R.layout.dialog_loading, null);
    TextView tv = v.findViewById(R.id.tv_loading);
    tv.setText(str);
    tv.setVisibility(View.VISIBLE);
    dialog = new MyDialog(context, R.style.dialog_loading_style);
    // When not cancelable, the key listener also consumes Back, in addition to
    // setCancelable(false).
    if (!cancelable)
      dialog.setOnKeyListener(keylistener);
    dialog.setCanceledOnTouchOutside(cancelable);
    dialog.setCancelable(cancelable);
    dialog.setContentView(v);

    if (mOnDismissListener != null) {
      dialog.setOnDismissListener(mOnDismissListener);
    }
    try {
      dialog.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
    mOnDismissListener = onDismissListener;
  }

  public static void showDialog(Context context, String str) {
    instance().showLoadingDialog(context, str);
    instance().showDialog();
  }

  public static void showDialog(Context context) {
    instance().showLoadingDialog(context, context.getString(R.string.dialog_loading));
  }

  public static void showDialog(Context context, String str, boolean cancelable) {
    instance().showLoadingDialog(context, str, cancelable);
  }

  public boolean isShowing() {
    if (dialog != null) {
      return dialog.isShowing();
    }
    return false;
  }

  public void setClose() {
    if (dialog != null) {
      dialog.cancel();
    }

  }

  public void showDialog() {
    try {
      // Forces the current dialog cancelable before showing it; with no dialog the
      // NullPointerException is caught and printed below.
      dialog.setCancelable(true);
      dialog.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void dismissDialog() {
    dismissDialog(0);
  }

  public static void dismissDialog(int type) {
    AppLog.log("dismissDialog:flag="+type);
    // Only dismisses and keeps the reference, so isShowing and updateLoadingDialog still see this
    // dialog afterwards.
    if (dialog != null && dialog.isShowing()) {
      try {
        dialog.dismiss();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public Dialog getDialog() {
    return dialog;
  }

  public boolean getIsShowing() {
    boolean flag = false;
    if (dialog != null) {
      flag = dialog.isShowing();
    }
    return flag;
  }

  public static void release() {

    if (dialog != null) {
      if (dialog.isShowing()) {
        dialog.dismiss();
      }
      // Clearing the reference makes the next updateLoadingDialog create a new dialog instead of
      // updating this one.
      dialog = null;
    }

  }
}
