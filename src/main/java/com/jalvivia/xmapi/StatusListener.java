/*
 * Callback that receives a status string and an integer type.
 */
package com.jalvivia.xmapi;

public interface StatusListener {

    void onStatusChanged(String status, int type);
}
