package com.xm.ble;

import com.xm.ble.callback.XMWriteCallback;
import com.xm.ble.exception.BleException;

/**
 * Hands the write results of one command to the caller's callback (which may be null) and records
 * a failed write in the statistics.
 */
public class WriteCallbackAdapter implements XMWriteCallback {
    private final int cmd;
    private final XMWriteCallback callback;

    public WriteCallbackAdapter(int cmd, XMWriteCallback callback) {
        this.cmd = cmd;
        this.callback = callback;
    }

    @Override
    public void onWriteSuccess(int current, int total) {
        if (callback != null) {
            callback.onWriteSuccess(current, total);
        }
    }

    @Override
    public void onWriteFailure(BleException exception) {
        ReportLogger.getInstance().report(cmd, exception.getDescription(), "failed");
        if (callback != null) {
            callback.onWriteFailure(exception);
        }
    }
}
