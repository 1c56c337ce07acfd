package com.melvaro.xm_add_dev.bean;

import android.content.Context;

/**
 * One step of the add-device guide: its step title, its tip text, its picture and its type (0 for
 * the first step, 1 for the others).
 */
public class StepInfo {
    private String steps;
    private String tips;
    private int icon;
    private int type;

    /**
     * Resolves the two strings with ctx and keeps the picture's resource id and the type.
     */
    public static StepInfo past(Context ctx, int tipsRes, int stepRes, int iconRes, int type) {
        StepInfo info = new StepInfo();
        info.tips = ctx.getString(tipsRes);
        info.steps = ctx.getString(stepRes);
        info.icon = iconRes;
        info.type = type;
        return info;
    }

    public String getSteps() {
        return steps;
    }

    public String getTips() {
        return tips;
    }

    public int getIcon() {
        return icon;
    }

    public int getType() {
        return type;
    }
}
