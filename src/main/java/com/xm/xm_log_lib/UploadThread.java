/*
 * Posts one pending log on its own thread, then clears the uploading flag and triggers another
 * flush.
 */
package com.xm.xm_log_lib;

public final class UploadThread extends Thread {

    public final LogUploader uploader;
    public final PendingLog item;

    public UploadThread(LogUploader uploader, PendingLog item) {
        this.uploader = uploader;
        this.item = item;
    }

    @Override
    public void run() {
        if (new HttpsClient().postLog(item.content)) {
            // Setting the count to 10 makes the next flush's increment pass 3, so the sent log is
            // removed.
            item.retryCount = 10;
        }
        item.uploading = false;
        uploader.sendPendingLogs();
    }
}
