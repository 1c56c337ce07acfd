/*
 * Builds a full-width bottom sheet in its constructor and records which row was tapped in type
 * before closing. A caller shows the dialog, then reads getType() once it has been dismissed.
 */
package com.quavorio.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.quavorio.android.R;

/**
 * Bottom sheet to pick where a new avatar comes from. Any choice closes it; getType() then tells
 * 1 camera, 2 album, 0 cancelled.
 */
public class SelectAvatarDialog extends Dialog implements View.OnClickListener {
    /**
     * Starts at 0 and is not reset on show, so a reused dialog closed by back or an outside touch
     * still reports the previous choice.
     */
    private int type;

    public SelectAvatarDialog(Context context) {
        super(context);
        // Must come before the findViewById calls below, which would otherwise find no views.
        setContentView(R.layout.dialog_select_avatar);
        Window w = getWindow();
        w.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        w.setAttributes(lp);
        // A transparent window background, so only the layout's own background is drawn.
        w.setBackgroundDrawableResource(R.color.transparency);
        findViewById(R.id.tv_camera).setOnClickListener(this);
        findViewById(R.id.tv_album).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    public int getType() {
        return type;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_camera) {
            type = 1;
        } else if (id == R.id.tv_album) {
            type = 2;
        } else {
            type = 0;
        }
        // Runs after type is set, so anything that reads getType() on dismissal sees this tap.
        dismiss();
    }
}
