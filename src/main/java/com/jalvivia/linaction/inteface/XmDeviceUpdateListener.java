/*
 * Declares one parameterless callback signalling that an update happened.
 */
package com.jalvivia.linaction.inteface;

public interface XmDeviceUpdateListener {

    void onUpdate();
}
