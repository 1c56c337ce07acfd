/*
 * A span that only restyles the linked text; its empty onClick leaves click handling to
 * subclasses.
 */
package com.quavorio.android.utils;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable span drawn in the given colour, underlined or not; callers override onClick.
 */
public class MyClickSpan extends ClickableSpan {
    private Context context;
    private boolean isUnderline;
    private int colorId;

    public MyClickSpan(Context context, int colorId, boolean isUnderline) {
        this.context = context;
        this.colorId = colorId;
        this.isUnderline = isUnderline;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // colorId goes straight to setColor, so it must already be a colour value such as
        // 0xFF2196F3, not a colour resource id.
        ds.setColor(colorId);
        ds.setUnderlineText(isUnderline);
    }

    @Override
    public void onClick(View widget) {
    }
}
