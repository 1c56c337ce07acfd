/*
 * Callback with no arguments that signals an update has happened.
 */
package com.melvaro.xm_add_dev.listener;

public interface OnMacInfoListener {
    void onUpdate();
}
