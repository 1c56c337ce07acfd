/*
 * Caches the user's device list response, stored as JSON under "key_device_list_all_" through
 * SpManager. From it the class derives a digest list, camera and base maps keyed by serial, and a
 * layout list sorted by index. setDeviceList stores the response, optionally saves it, and hands
 * mRunnable to ThreadPoolUtils. The runnable builds fresh collections, swaps them in through
 * publish and posts "bus_refresh_device_list" on EventBus. Lookups and VIP checks scan the digest
 * list and each digest's child list.
 */
package com.jalvivia.linaction.mode_share;

import android.text.TextUtils;

import com.jalvivia.linaction.utils.AppLog;
import com.jalvivia.linaction.utils.DevicePropertyUtil;
import com.jalvivia.linaction.utils.GsonUtils;
import com.jalvivia.linaction.utils.SpManager;
import com.jalvivia.linaction.utils.ThreadPoolUtils;
import com.jalvivia.xmapi.bean.DFunction;
import com.jalvivia.xmapi.bean.DeviceDigest;
import com.jalvivia.xmapi.entity.XMRspBaseHomeInfoV2;
import com.jalvivia.xmapi.entity.XMRspCameraInfoV2;
import com.jalvivia.xmapi.entity.XMRspLayout;
import com.jalvivia.xmapi.xm_bean.RspGetUserDeviceList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class XmDeviceManager extends DFunction {
    private static XmDeviceManager mXmDeviceManager;
    /**
     * Prefix added to every message passed to log().
     */
    String tag = "DeviceManager";
    /**
     * The fields are volatile, so references that publish assigns on the pool thread become
     * visible to other threads. The collections' contents are not guarded.
     */
    private volatile List<DeviceDigest> mDigestList = new ArrayList<>();
    private volatile Map<String, DeviceDigest> mMapCamera = new HashMap<>();
    private volatile Map<String, DeviceDigest> mMapBase = new HashMap<>();
    /**
     * The raw response; the rebuild and save() both read it.
     */
    private volatile RspGetUserDeviceList mDeviceList;
    private volatile List<XMRspLayout> mLayoutList = new ArrayList<>();

    /**
     * Stored JSON is parsed with isSave false, so data just read is not written back. A parse
     * failure is printed and leaves mDeviceList null, so the collections stay empty.
     */
    private XmDeviceManager() {
        String json = getJson();
        log(json);
        if (!TextUtils.isEmpty(json)) {
            try {
                setDeviceList(GsonUtils.fromJson(json, RspGetUserDeviceList.class), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The first call reads storage and schedules a rebuild through the constructor.
     */
    public static strictfp XmDeviceManager get() {
        if (mXmDeviceManager == null) {
            mXmDeviceManager = new XmDeviceManager();
        }
        return mXmDeviceManager;
    }

    private String getJson() {
        return SpManager.get().getString("key_device_list_all_", "");
    }

    private void saveJson(String json) {
        SpManager.get().put("key_device_list_all_", json);
    }

    public List<XMRspLayout> getLayoutList() {
        // The field is only null after setLayoutList(null); an empty list is put in its place
        // then.
        if (mLayoutList == null) {
            mLayoutList = new ArrayList<>();
        }
        return mLayoutList;
    }

    /**
     * Stores the list as given, without sorting; the next rebuild replaces it.
     */
    public void setLayoutList(List<XMRspLayout> layoutList) {
        this.mLayoutList = layoutList;
    }

    public void setDeviceList(RspGetUserDeviceList deviceList) {
        setDeviceList(deviceList, true);
    }

    /**
     * isSave true writes mDeviceList to storage before the rebuild is scheduled.
     */
    private void setDeviceList(RspGetUserDeviceList deviceList, boolean isSave) {
        this.mDeviceList = deviceList;
        if (isSave) {
            save(false);
        }
        log("setDeviceList");
        // The runnable is removed before it is executed again. It reads mDeviceList only when it
        // runs, so it builds from the latest list set by then.
        ThreadPoolUtils.removeRunnable(mRunnable);
        ThreadPoolUtils.execute(mRunnable);
    }

    /**
     * Returns the current map object. Each rebuild replaces it, so a reference held by a caller no
     * longer changes after the next rebuild.
     */
    public Map<String, DeviceDigest> getMapCamera() {
        return mMapCamera;
    }

    public Map<String, DeviceDigest> getMapBase() {
        return mMapBase;
    }

    /**
     * Builds a new list from the camera map's values, in HashMap iteration order rather than
     * response order.
     */
    public List<DeviceDigest> getCameraDigestList() {
        List<DeviceDigest> list = new ArrayList<>();
        for (Map.Entry<String, DeviceDigest> entry : mMapCamera.entrySet()) {
            list.add(entry.getValue());
        }
        return list;
    }

    /**
     * Waits 200 ms, then rebuilds into new maps and lists and swaps them in before posting.
     * bus_refresh_device_list is posted on every path, including when the list or device_list is
     * null.
     */
    private Runnable mRunnable = () -> {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Read once into a local, so a setDeviceList during the rebuild cannot mix two responses.
        RspGetUserDeviceList deviceList = mDeviceList;
        List<DeviceDigest> digestList = new ArrayList<>();
        Map<String, DeviceDigest> mapCamera = new HashMap<>();
        Map<String, DeviceDigest> mapBase = new HashMap<>();
        List<XMRspLayout> layoutList = new ArrayList<>();
        if (deviceList == null) {
            //如果为空
            publish(digestList, mapCamera, mapBase, layoutList);
            EventBus.getDefault().post("bus_refresh_device_list");
            return;
        }

        if (deviceList.getLayout() != null) {
            // Layouts are appended to a fresh list, then sorted by index with the highest
            // first.
            layoutList.addAll(deviceList.getLayout());
            sortLayout(layoutList);
        }

        //如果为空
        if (deviceList.getDevice_list() == null) {
            // Sorted layouts are kept, while the device collections become empty.
            publish(digestList, mapCamera, mapBase, layoutList);
            EventBus.getDefault().post("bus_refresh_device_list");
            return;
        }
        for (XMRspBaseHomeInfoV2 v2 : deviceList.getDevice_list()) {
            DeviceDigest digest = new DeviceDigest(v2.getDevice_name(),
                    v2.getDevice_model(),
                    v2.getDevice_sn(),
                    v2.getDevice_type(),
                    v2.getOnline_status(),
                    v2.getProduct_id(),
                    v2.getDevice_extend(),
                    null,
                    v2.getDevice_info(),
                    v2.getDevice_user(),
                    v2.getCategory(),
                    v2.getFamily());

            digest.setDevice_icon(v2.getDevice_icon());
            // share_level falls back to 0 when the device has no device_user.
            digest.setShare_level(v2.getDevice_user() == null ? 0 : v2.getDevice_user().getShare_level());
            digestList.add(digest);
            // Type 2 or 6 goes to the camera map; for example, type 6 lands in mapCamera and type
            // 3 in mapBase. A repeated serial overwrites the map entry, but both digests stay in
            // digestList.
            if (digest.getDevice_type() == 2 || digest.getDevice_type() == 6) {
                mapCamera.put(digest.getDevice_sn(), digest);
            } else {
                mapBase.put(digest.getDevice_sn(), digest);
            }

            // Each child gets the parent's icon and is marked as sublevel.
            if (v2.getChild_list() != null) {
                List<DeviceDigest> list = new ArrayList<>();
                for (XMRspCameraInfoV2 v22 : v2.getChild_list()) {
                    DeviceDigest digest2 = new DeviceDigest(v22.getChild_name(),
                            v22.getChild_model(),
                            v22.getChild_sn(),
                            0,
                            v22.getOnline_status(),
                            v22.getProduct_id(),
                            null,
                            null,
                            v22.getChild_info(),
                            null,
                            v22.getCategory(),
                            null);
                    digest2.setDevice_icon(v2.getDevice_icon());
                    digest2.setSublevel(true);
                    // Children of type 2 live only in the parent's list, not in digestList or the
                    // maps. The list is attached when the parent has none, and later type-2
                    // children added to the same object show up there too.
                    if (v22.getChild_type() == 2) {
                        list.add(digest2);
                        if (digest.getList() == null)
                            digest.setList(list);
                    } else {
                        // Other children become top-level entries and are filed by digest2's own
                        // type.
                        digestList.add(digest2);
                        if (digest2.getDevice_type() == 2) {
                            mapCamera.put(digest2.getDevice_sn(), digest2);
                        } else {
                            mapBase.put(digest2.getDevice_sn(), digest2);
                        }
                    }

                }
            }
        }
        // Logs the processed response's hashCode in hex.
        log(Integer.toHexString(deviceList.hashCode()));
        publish(digestList, mapCamera, mapBase, layoutList);
        EventBus.getDefault().post("bus_refresh_device_list");
    };

    /**
     * Assigns the four fields one after another, so a reader between assignments can see new and
     * old collections mixed.
     */
    private void publish(List<DeviceDigest> digestList, Map<String, DeviceDigest> mapCamera,
                         Map<String, DeviceDigest> mapBase, List<XMRspLayout> layoutList) {
        mLayoutList = layoutList;
        mMapBase = mapBase;
        mMapCamera = mapCamera;
        mDigestList = digestList;
    }

    /**
     * Clears the current collections in place while holding the instance's lock. Collections that
     * callers hold from the getters are emptied too.
     */
    private void release() {
        if (mXmDeviceManager == null) {
            return;
        }
        synchronized (mXmDeviceManager) {
            mDigestList.clear();
            mMapBase.clear();
            mMapCamera.clear();
            mLayoutList.clear();
        }
    }

    /**
     * The stored JSON stays, so the next get() rebuilds the data from storage in a new instance.
     */
    public void gc() {
        release();
        mXmDeviceManager = null;
    }

    /**
     * Saves without posting, and any exception from serializing or storing is printed.
     */
    public void save() {
        try {
            save(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void save(boolean isRefresh) {
        // A null list stores an empty string, which the constructor treats as nothing stored.
        if (this.mDeviceList == null) {
            saveJson("");
        } else {
            saveJson(GsonUtils.toJson(this.mDeviceList));
        }
        // Posts the refresh event without rebuilding, so the collections still reflect the last
        // rebuild.
        if (isRefresh) {
            EventBus.getDefault().post("bus_refresh_device_list");
        }
    }

    public List<DeviceDigest> getDigestList() {
        return mDigestList;
    }

    /**
     * A null or empty serial returns null. Each top-level digest is checked before its child list,
     * and the first match ends both loops. Type-2 children are found only through their parent's
     * list.
     */
    public DeviceDigest getDeviceDigest(String device_sn) {
        if (TextUtils.isEmpty(device_sn)) {
            return null;
        }
        DeviceDigest deviceDigestV2 = null;
        outer:
        for (DeviceDigest v2 : mDigestList) {
            if (device_sn.equals(v2.getDevice_sn())) {
                deviceDigestV2 = v2;
                break;
            } else {
                if (v2.getList() == null || v2.getList().isEmpty()) {
                    continue;
                }
                for (DeviceDigest v22 : v2.getList()) {
                    if (device_sn.equals(v22.getDevice_sn())) {
                        deviceDigestV2 = v22;
                        break outer;
                    }
                }
            }

        }
        return deviceDigestV2;
    }

    /**
     * Returns the parent whose child list holds the serial, or null. device_sn must not be null,
     * since equals is called on it.
     */
    public DeviceDigest getDeviceDigestForChild(String device_sn) {
        for (DeviceDigest v2 : mDigestList) {
            if (v2.getList() == null || v2.getList().isEmpty()) {
                continue;
            }
            for (DeviceDigest v22 : v2.getList()) {
                if (device_sn.equals(v22.getDevice_sn())) {
                    return v2;
                }
            }
        }
        return null;
    }

    public void sortLayout(List<XMRspLayout> originalLayouts) {
        // A null or empty list is left as is.
        if (originalLayouts == null || originalLayouts.isEmpty()) {
            return;
        }

        // Sorts in place with the highest index first. For example, indexes 1, 3, 2 become 3, 2,
        // 1. Equal indexes keep their order.
        Collections.sort(originalLayouts, new Comparator<XMRspLayout>() {
            @Override
            public int compare(XMRspLayout o1, XMRspLayout o2) {
                return o1.getIndex() > o2.getIndex() ? -1 : (o1.getIndex() < o2.getIndex() ? 1 : 0);
            }
        });
    }

    /**
     * Delegates to DevicePropertyUtil, and any exception is printed and swallowed.
     */
    public void toUpdateDeviceProperty(JSONObject object) {
        try {
            DevicePropertyUtil.updateDeviceInfo(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when any digest in the digest list has share_level 1 or 2 and its device_user's
     * cloud_info combo is 1 or 2. Children held only in a parent's list are not checked.
     */
    public boolean isHaveVip() {
        List<DeviceDigest> digestList = getDigestList();
        for (DeviceDigest deviceDigest : digestList) {
            //判断同享设备是否为会员
            if (deviceDigest.getShare_level() == 1 || deviceDigest.getShare_level() == 2) {
                if (deviceDigest.getDevice_user() != null) {
                    if (deviceDigest.getDevice_user().getCloud_info() != null
                        && (deviceDigest.getDevice_user().getCloud_info().getCombo() == 2 || deviceDigest.getDevice_user().getCloud_info().getCombo() == 1)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * Same scan as isHaveVip, but only share_level 1 counts.
     */
    public boolean isUserVip() {
        List<DeviceDigest> digestList = getDigestList();
        for (DeviceDigest deviceDigest : digestList) {
            //判断同享设备是否为会员
            if (deviceDigest.getShare_level() == 1) {
                if (deviceDigest.getDevice_user() != null) {
                    if (deviceDigest.getDevice_user().getCloud_info() != null
                        && (deviceDigest.getDevice_user().getCloud_info().getCombo() == 2 || deviceDigest.getDevice_user().getCloud_info().getCombo() == 1)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Applies the isHaveVip test to a single digest; null gives false.
     */
    public boolean isVip(DeviceDigest deviceDigest) {
        if(deviceDigest==null)return false;
        if (deviceDigest.getShare_level() == 1 || deviceDigest.getShare_level() == 2) {
            if (deviceDigest.getDevice_user() != null) {
                return deviceDigest.getDevice_user().getCloud_info() != null
                    && (deviceDigest.getDevice_user().getCloud_info().getCombo() == 2 || deviceDigest.getDevice_user().getCloud_info().getCombo() == 1);
            }
        }
        return false;
    }

    /**
     * Sends the message to AppLog with the tag and a colon in front.
     */
    private void log(String msg) {
        AppLog.log(tag + ":" + msg);
    }
}
