/*
 * Keeps a process-wide list of remembered Wi-Fi records, newest first, saved as JSON in SpManager
 * under "wifi_bean_list". The list is loaded once when the singleton is first created. Each add or
 * remove rewrites the whole stored list, and lookups are by exact SSID.
 */
package com.melvaro.xm_add_dev.utils;

import android.text.TextUtils;

import com.melvaro.xm_add_dev.bean.WifiBean;
import com.google.gson.reflect.TypeToken;
import com.jalvivia.linaction.utils.GsonUtils;
import com.jalvivia.linaction.utils.SpManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WifiRecordManager {

    /**
     * Created lazily by get(). release() only clears this reference, so the next get() builds a
     * new instance and reloads from storage.
     */
    private static WifiRecordManager mRecordManager = null;
    private List<WifiBean> mBeanList;

    private WifiRecordManager() {
        init();
    }

    public static synchronized WifiRecordManager get() {
        if (mRecordManager == null) {
            mRecordManager = new WifiRecordManager();
        }
        return mRecordManager;
    }

    private void init() {
        try {
            String content = SpManager.get().getString("wifi_bean_list", "{}");
            // 获取集合类型
            Type type = new TypeToken<List<WifiBean>>() {
            }.getType();
            // 将 JSON 字符串转换为对象集合
            if (content != null) {
                // Any parse failure is caught below and leaves the list null, so the fallback that
                // follows gives an empty list.
                mBeanList = (List<WifiBean>) GsonUtils.fromJson(content, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mBeanList == null) {
            mBeanList = new ArrayList<>();
        }
    }

    public List<WifiBean> getWifiList() {
        if (mBeanList == null) {
            mBeanList = new ArrayList<>();
        }
        return mBeanList;
    }

    /**
     * Records with null or empty SSIDs are ignored. An existing record with the same SSID is
     * dropped so the new one moves to the front. Trace of the size check: 5 entries grows to 6,
     * while 6 drops the last and grows back to 6.
     */
    public synchronized void addWifiBean(WifiBean item) {
        if (item == null || TextUtils.isEmpty(item.getWifi_ssid())) {
            return;
        }
        if (mBeanList == null) {
            mBeanList = new ArrayList<>();
        }
        for (WifiBean record : mBeanList) {
            if (item.getWifi_ssid().equals(record.getWifi_ssid())) {
                // The break is needed: going on with the for-each after a remove would throw
                // ConcurrentModificationException.
                mBeanList.remove(record);
                break;
            }
        }
        if (mBeanList.size() > 5) {
            mBeanList.remove(mBeanList.size() - 1);
        }
        mBeanList.add(0, item);
        save();
    }

    public void remove(String ssid) {
        if (ssid == null) {
            return;
        }
        for (WifiBean record : mBeanList) {
            if (ssid.equals(record.getWifi_ssid())) {
                mBeanList.remove(record);
                break;
            }
        }
        // Saves even when no record matched, rewriting the same content.
        save();
    }

    public WifiBean getWifiBean(String ssid) {
        if (ssid == null) {
            return null;
        }
        if (mBeanList == null) {
            mBeanList = new ArrayList<>();
        }
        for (WifiBean record : mBeanList) {
            if (ssid.equals(record.getWifi_ssid())) {
                return record;
            }
        }
        return null;
    }

    private void save() {
        // Writes the whole current list, replacing what init() read under the same key.
        String json = GsonUtils.toJson(mBeanList);
        SpManager.get().put("wifi_bean_list", json);
    }

    public void release() {
        mRecordManager = null;
    }
}
