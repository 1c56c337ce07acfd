/*
 * Keeps a process-wide stack of live activities, with the newest at index 0. It can finish one
 * activity, all activities of a class name, every activity, or every activity above a named one.
 * Each finish path ends in finishActivity(Activity), which finishes the activity and then drops it
 * from the list. The mutating methods lock on the singleton itself, so getInstance must run before
 * any of them.
 */
package com.jalvivia.linaction.utils;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class XMActivityManager {

    /**
     * Index 0 holds the most recently added activity, and getTopActivity relies on that order.
     */
    private List<Activity> mActivityList = new ArrayList<>();
    private static XMActivityManager mActivityManager;

    public static synchronized XMActivityManager getInstance() {
        if (mActivityManager == null) {
            mActivityManager = new XMActivityManager();
        }
        return mActivityManager;
    }

    private XMActivityManager() {
    }

    /**
     * Null is ignored, and so is an activity already in the list, so adding it twice keeps one
     * entry at its first position.
     */
    public void addActivity(Activity activity) {
        synchronized (mActivityManager) {
            if (activity != null) {
                if (!mActivityList.contains(activity)) {
                    mActivityList.add(0, activity);
                }
            }
        }
    }

    public void removeActivity(Activity activity) {
        synchronized (mActivityManager) {
            if (activity != null) {
                if (mActivityList.contains(activity)) {
                    mActivityList.remove(activity);
                }
            }
        }
    }

    public Activity getTopActivity() {
        if (mActivityList.size() > 0) {
            return mActivityList.get(0);
        } else {
            return null;
        }
    }

    /**
     * The lock is reentrant, so the nested lock taken in removeActivity does not block.
     */
    public void finishActivity(Activity activity) {
        synchronized (mActivityManager) {
            if (activity != null) {
                activity.finish();
                removeActivity(activity);
            }
        }
    }

    /**
     * Compares against the fully qualified class name that Class.getName returns; null or empty
     * input returns false.
     */
    public boolean isHaveActivity(String mName) {
        if (TextUtils.isEmpty(mName)) {
            return false;
        }
        for (Activity ac : mActivityList) {
            if (mName.equals(ac.getClass().getName())) {
                return true;
            }
        }
        return false;
    }

    public void finishActivityAll() {
        synchronized (mActivityManager) {
            // Walks from the oldest end toward index 0, so each removal only shifts entries that
            // were already visited.
            for (int i = mActivityList.size() - 1; i >= 0; i--) {
                try {
                    finishActivity(mActivityList.get(i));
                } catch (Exception e) {

                }
            }
        }
    }

    public void finishActivityRetain(Class c) {
        if (c != null) {
            try {
                finishActivityRetain(c.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Finishes every activity whose class name differs from nameRetain, so all instances of the
     * retained class survive. An exception on one entry is printed and the loop goes on.
     */
    public void finishActivityRetain(String nameRetain) {
        synchronized (mActivityManager) {
            for (int i = mActivityList.size() - 1; i >= 0; i--) {
                try {
                    Activity activity = mActivityList.get(i);
                    if (!activity.getClass().getName().equals(nameRetain)) {

                        finishActivity(activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Searches from the newest entry, so the match is the most recent instance. Example: list [C,
     * B, A] with target A at index 2 and isIncludeSelf false finishes B and then C; with
     * isIncludeSelf true, A is finished first. Counting j down keeps the lower indices valid while
     * entries are removed.
     */
    public void finishToActivity(String activityName, boolean isIncludeSelf) {
        if (activityName == null) {
            return;
        }
        boolean flag = false;
        int i = 0;
        int index = -1;
        for (; i < mActivityList.size(); i++) {
            if (activityName.equals(mActivityList.get(i).getClass().getName())) {
                flag = true;
                index = i;
                break;
            }
        }

        if (flag) {
            // finish every activity above the matched one; the matched one stays unless isIncludeSelf
            for (int j = isIncludeSelf ? index : index - 1; j >= 0; j--) {
                finishActivity(mActivityList.get(j));
            }
        }
    }

    /**
     * Finishes only exact class-name matches, not subclasses, and logs each visited entry.
     */
    public <T extends Activity> void finishActivity(Class<T> cls) {
        synchronized (mActivityManager) {
            if (cls != null) {
                String name = cls.getName();
                for (int i = mActivityList.size() - 1; i >= 0; i--) {

                    Activity ac = mActivityList.get(i);
                    AppLog.log("name:" + name + "  nnnn:" + ac.getClass().getName() + " size:" + mActivityList.size() + " ii:" + i);
                    if (ac.getClass().getName().equals(name)) {
                        finishActivity(ac);
                    }
                }
            }
        }
    }
}
