package com.jalvivia.xmapi.listener;

import android.app.Activity;

/**
 * Set by the app through XMHttp.setXmHttpListener; sees every reply before its callback.
 */
public interface XmHttpListener {
    /**
     * @return true when the app has handled the reply itself (e.g. logged out on an expired token);
     * the request's success() is then not called.
     */
    boolean onCheckResult(Object data);

    /**
     * The screen on top, whose name prefixes request log lines; may be null.
     */
    Activity getTopActivity();
}
