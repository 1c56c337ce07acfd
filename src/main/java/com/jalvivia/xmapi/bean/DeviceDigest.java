/*
 * Holds one device's summary as a data bean: identity strings, integer status codes, and
 * references to nested extend, info, user, family and child-user objects. It also holds a list of
 * further DeviceDigest entries, so digests can nest. Besides getters and setters it derives a few
 * values: a shallow copy, a corrected model string, a camera test on device_type, and a snooze
 * code bucketed from a time span. Fields tag, isAdd, isSelect and isSublevel carry extra per-item
 * state that callers set.
 */
package com.jalvivia.xmapi.bean;

import java.util.List;

public class DeviceDigest {
    private String device_name, device_model, device_sn, device_icon;
    private String product_id;
    private int online_status;
    private int device_type;
    private int share_level;
    private int category;

    private DeviceExtendDTO device_extend;
    /**
     * Child digests of the same type; copy() hands this same list object to the duplicate rather
     * than a new one.
     */
    private List<DeviceDigest> list;
    private DeviceInfo        device_info;
    private DeviceUser device_user;
    private FamilyInfo family;
    private ChildDeviceUser child_user;

    public DeviceDigest() {
    }


    /**
     * Sets every field except device_icon, share_level, child_user, tag and the three boolean
     * flags, which keep their defaults until set separately.
     */
    public DeviceDigest(String device_name, String device_model, String device_sn, int device_type, int online_status, String product_id, DeviceExtendDTO device_extend,
                        List<DeviceDigest> list, DeviceInfo device_info,
                        DeviceUser device_user, int category,FamilyInfo family) {
        this.device_name = device_name;
        this.device_model = device_model;
        this.device_sn = device_sn;
        this.device_type = device_type;
        this.online_status = online_status;
        this.product_id = product_id;
        this.device_extend = device_extend;
        this.list = list;
        this.device_info = device_info;
        this.device_user = device_user;
        this.category = category;
        this.family = family;
    }

    /**
     * Shallow copy: the device_extend, list, device_info, device_user and family references are
     * passed through, so changes inside those objects show in both digests. isSelect and
     * share_level are copied afterwards, while device_icon, child_user, tag, isAdd and isSublevel
     * stay at their defaults in the copy.
     */
    public DeviceDigest copy(){
        DeviceDigest deviceDigest = new DeviceDigest(getDevice_name(), getDevice_model(),
                getDevice_sn(), getDevice_type(), getOnline_status(),

                getProductId(), getDeviceExtend(), list, device_info,
                device_user, category,family);
        deviceDigest.setSelect(isSelect);
        deviceDigest.setShare_level(getShare_level());
        return deviceDigest;

    }

    public int getCategory() {
        return category;
    }

    public ChildDeviceUser getChild_user() {
        return child_user;
    }


    public DeviceExtendDTO getDeviceExtend() {
        return device_extend;
    }

    public String getDevice_icon() {
        return device_icon;
    }

    public DeviceInfo getDevice_info() {
        return device_info;
    }

    public String getDevice_model() {
        return device_model;
    }

    /**
     * Returns the stored model unchanged, except that the exact string "XLVD01" is reported as
     * "LVD01"; a null model comes back as null.
     */
    public String getDevice_model_repair() {
        if (device_model != null) {

            if ("XLVD01".equals(device_model)) {
                return "LVD01";
            }

        }

        return device_model;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getDevice_sn() {
        return device_sn;
    }

    public int getDevice_type() {
        return device_type;
    }

    public DeviceUser getDevice_user() {
        return device_user;
    }

    public FamilyInfo getFamily() {
        return family;
    }

    public List<DeviceDigest> getList() {
        return list;
    }

    public int getOnline_status() {
        return online_status;
    }

    public String getProductId() {
        return product_id;
    }

    public int getShare_level() {
        return share_level;
    }

    /**
     * Returns 5 when device_user, its custom settings or its snooze object is null, or when
     * snooze_state is 0; otherwise the code depends on the span from snooze_start to snooze_end.
     */
    public int getSnoozeState(){
        if (device_user == null) {
            return 5;
        }
        if (device_user.getCustom() == null) {
            return 5;
        }
        if (device_user.getCustom().getSnooze()== null) {
            return 5;
        }

        if(  device_user.getCustom().getSnooze().getSnooze_state()==0){
            //没开启
            return  5;
        }
        long end=device_user.getCustom().getSnooze().getSnooze_end();
        long start=device_user.getCustom().getSnooze().getSnooze_start();
        // The thresholds below are written as minutes times 60*1000, so this span is compared in
        // those units.
        long data=end-start;

        // Buckets: under 45 minutes gives 5, under 120 gives 0, under 300 gives 1, under 480 gives
        // 2, under 600 gives 3, and anything longer gives 4. Example: start 0 and end 3,600,000
        // give a 60-minute span, which is not below 45 but is below 120, so the result is 0. A
        // negative span, with end before start, also lands in this first branch and returns 5.
        if(data<45*60*1000){
            return  5;
        }else  if(data<120*60*1000){
            return 0;
        }else  if(data<300*60*1000){
            return 1;
        }else  if(data<480*60*1000){
            return 2;
        }else  if(data<600*60*1000){
            return 3;
        }else {
            return 4;
        }
    }

    public Object getTag() {
        return tag;
    }

    public boolean isAdd() {
        return isAdd;
    }

    /**
     * True for every device_type other than 1, including 0 and any unknown value.
     */
    public boolean isCamera() {
        return device_type != 1;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public boolean isSublevel() {
        return isSublevel;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setChild_user(ChildDeviceUser child_user) {
        this.child_user = child_user;
    }

    public void setDeviceExtend(DeviceExtendDTO deviceExtend) {
        this.device_extend = deviceExtend;
    }

    public void setDevice_icon(String device_icon) {
        this.device_icon = device_icon;
    }

    public void setDevice_info(DeviceInfo device_info) {
        this.device_info = device_info;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    public void setDevice_type(int device_type) {
        this.device_type = device_type;
    }

    public void setDevice_user(DeviceUser device_user) {
        this.device_user = device_user;
    }

    public void setFamily(FamilyInfo family) {
        this.family = family;
    }

    public void setList(List<DeviceDigest> list) {
        this.list = list;
    }

    public void setOnline_status(int online_status) {
        this.online_status = online_status;
    }

    public void setProductId(String product_id) {
        this.product_id = product_id;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setShare_level(int share_level) {
        this.share_level = share_level;
    }

    public void setSublevel(boolean sublevel) {
        isSublevel = sublevel;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    private Object tag;
    private boolean isAdd;
    private boolean isSelect;
    private boolean isSublevel;
}
