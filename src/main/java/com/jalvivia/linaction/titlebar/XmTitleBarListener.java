/*
 * Receives taps on title-bar slots; subclasses override onClickAction, which does nothing here.
 */
package com.jalvivia.linaction.titlebar;

import android.view.View;

public abstract class XmTitleBarListener {

    public enum ActionType {
        LeftView, CentreView, RightView
    }

    public void onClickAction(View v, ActionType type) {
    }
}
