/*
 * Contract a page uses to call its host: it moves forward, back or to a given PageEnum page, sets
 * the title, reaches the Handler and activity, and registers notifications for a BLE device.
 */
package com.melvaro.xm_add_dev.listener;

import android.os.Handler;

import com.melvaro.xm_add_dev.AddDeviceActivity;
import com.melvaro.xm_add_dev.bean.PageEnum;
import com.xm.ble.data.BleDevice;

public interface PageViewListener {
    void onNext();

    void onPrev();

    void onPaging(PageEnum pageEnum);

    void onUpdateTitle(String title);

    Handler getHandler();

    AddDeviceActivity getActivity();

    void registerNotify(BleDevice device);
}
