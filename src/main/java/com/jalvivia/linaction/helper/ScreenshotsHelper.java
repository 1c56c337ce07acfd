/*
 * Watches two screenshot folders on external storage and reports each new screenshot file path to
 * a callback once the image can be decoded. All of this depends on the static isUse flag. It must
 * be true when getInstance first runs, because init builds the observers only then; otherwise
 * starting and stopping the watch do nothing. Each create or move event is filtered by file name
 * and then passed to getBitmap. If decoding fails, getBitmap retries on a new thread after one
 * second, because the file may still be being written.
 */
package com.jalvivia.linaction.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.FileObserver;

import com.jalvivia.linaction.inteface.ISnapShotCallBack;
import com.jalvivia.linaction.utils.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScreenshotsHelper {

    private static ScreenshotsHelper mScreenshotsHelper;

    //监听截屏
    private List<FileObserver> fileObserver = new ArrayList<>();
    /**
     * Checked by init and by both watch methods; it must be set before the first getInstance call.
     */
    public static boolean isUse = false;
    private String SNAP_SHOT_FOLDER_PATH1;
    private String SNAP_SHOT_FOLDER_PATH2;
    /**
     * Holds the last accepted name, so a second event for the same file, such as a create followed
     * by a move, is ignored.
     */
    private String lastShownSnapshot;
    /**
     * Caps the counter in getBitmap; see there for how many decodes this allows.
     */
    private int MAX_COUNT = 5;
    private ISnapShotCallBack snapShotTaken;
    private ScreenshotsHelper(){

    }

    public synchronized static ScreenshotsHelper getInstance() {
        if (mScreenshotsHelper == null) {
            mScreenshotsHelper = new ScreenshotsHelper();
            // init runs once, when the single instance is created.
            mScreenshotsHelper.init();
        }
        return mScreenshotsHelper;
    }

    public void setSnapShotTaken(ISnapShotCallBack snapShotTaken) {
        this.snapShotTaken = snapShotTaken;
    }

    public void startSnapshotWatching() {
        if (!isUse) {
            return;
        }
        for (FileObserver observer : fileObserver) {
            if (observer != null) {
                observer.startWatching();
            }
        }
    }

    public void stopSnapshotWatching() {
        if (!isUse) {
            return;
        }
        for (FileObserver observer : fileObserver) {
            if (observer != null) {
                observer.stopWatching();
            }
        }
    }

    private void init() {
        if (!isUse) {
            return;
        }
        SNAP_SHOT_FOLDER_PATH1 = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Screenshots" + File.separator;
        SNAP_SHOT_FOLDER_PATH2 = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Screenshots" + File.separator;
        // CLOSE_WRITE is in the mask, but toEvent acts only on CREATE and MOVED_TO, so close
        // events fall to its default branch.
        FileObserver fileObserver1 = new FileObserver(SNAP_SHOT_FOLDER_PATH1, FileObserver.CREATE | FileObserver.MOVED_TO | FileObserver.CLOSE_WRITE) {
            @Override
            public void onEvent(int event, String path) {
                // The number passed on tells toEvent which folder prefix to join to the bare file
                // name.
                toEvent(1, event, path);
            }
        };
        FileObserver fileObserver2 = new FileObserver(SNAP_SHOT_FOLDER_PATH2, FileObserver.CREATE | FileObserver.MOVED_TO | FileObserver.CLOSE_WRITE) {
            @Override
            public void onEvent(int event, String path) {
                toEvent(2, event, path);
            }
        };
        fileObserver.add(fileObserver1);
        fileObserver.add(fileObserver2);
    }

    private void toEvent(int PATH, int event, String path) {
        AppLog.log(PATH + " event:" + event + " " + path);
        if (path == null) {
            return;
        }
        switch (event) {
            case FileObserver.CREATE://新增文件
            case FileObserver.MOVED_TO:
                // Rejects hidden names, names without "SCREEN" in any letter case, and names not
                // ending in jpg or png. For example, "Screenshot_01.png" passes and
                // ".pending_Screenshot.png" does not.
                if (path.startsWith(".")) {
                    return;
                }
                if (!path.toUpperCase().contains("SCREEN")) {
                    return;
                }
                if (!path.endsWith("jpg") && !path.endsWith("png")) {
                    return;
                }
                // Only the most recent name is remembered, so a file seen again after a different
                // one is reported again.
                if (path.equals(lastShownSnapshot)) {
                    return;
                }
                lastShownSnapshot = path;

                String FILE_PATH = "";
                switch (PATH) {
                    case 1:
                        FILE_PATH = SNAP_SHOT_FOLDER_PATH1;
                        break;
                    case 2:
                        FILE_PATH = SNAP_SHOT_FOLDER_PATH2;
                        break;

                }
                FILE_PATH += path;
                getBitmap(FILE_PATH, 0);
                break;
            default:
                break;
        }
    }

    private void getBitmap(final String filePath, int count) {
        // The counter rises by two per retry: it is incremented here, and toSleep passes count +
        // 1. Starting from 0, the values checked are 1, 3, 5 and then 7, so at most three decodes
        // are tried.
        if (++count <= MAX_COUNT) {
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);//如果文件没有准备好好，这返回空
                if (bitmap != null) {
                    // snapShotTaken must be set before watching starts. This runs on the
                    // observer's event thread or on a retry thread, not on the main thread.
                    snapShotTaken.snapShotTaken(filePath);
                    // The bitmap only proves the file is readable, so it is freed at once.
                    bitmap.recycle();
                } else {
                    toSleep(filePath, count);
                }
            } catch (Exception e) {
                e.printStackTrace();
                toSleep(filePath, count);
            }
        }

    }

    /**
     * Each retry gets its own thread, so the observer's event thread never sleeps.
     */
    private void toSleep(final String filePath, final int count) {
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(1000);
                    getBitmap(filePath, count + 1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
