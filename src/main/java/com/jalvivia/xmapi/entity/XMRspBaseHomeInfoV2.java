/*
 * Describes one device as flat fields plus nested beans: DeviceExtendDTO, DeviceInfo, DeviceUser,
 * FamilyInfo and a list of XMRspCameraInfoV2 children. Every accessor stores and returns its field
 * unchanged, with no defaults. Nested objects and the list are therefore null until set, and
 * numbers are 0.
 */
package com.jalvivia.xmapi.entity;

import com.jalvivia.xmapi.bean.DeviceExtendDTO;
import com.jalvivia.xmapi.bean.DeviceInfo;
import com.jalvivia.xmapi.bean.DeviceUser;
import com.jalvivia.xmapi.bean.FamilyInfo;

import java.util.List;

public class XMRspBaseHomeInfoV2 {

    private int category;
    private DeviceExtendDTO device_extend;
    private String device_icon;
    private DeviceInfo device_info;
    private String device_model;
    private String device_name;
    private String device_sn;
    /**
     * Superseded by nothing in this class; see the deprecated accessors below.
     */
    private int device_type;
    /**
     * May be null. DeviceUser's lazy defaults for custom and service apply only once this
     * reference is non-null.
     */
    private DeviceUser device_user;
    private int duplex;
    private FamilyInfo family;
    private int online_status;
    private String product_id;
    /**
     * DeviceUser has its own share_level; the two fields are separate and nothing here keeps them
     * equal.
     */
    private int share_level;
    /**
     * Stored and returned by reference, so edits made through getChild_list change this object's
     * list. It is null when never set.
     */
    private List<XMRspCameraInfoV2> child_list;

    public int getCategory() {
        return category;
    }

    public List<XMRspCameraInfoV2> getChild_list() {
        return child_list;
    }

    public DeviceExtendDTO getDevice_extend() {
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

    public String getDevice_name() {
        return device_name;
    }

    public String getDevice_sn() {
        return device_sn;
    }

    @Deprecated
    public int getDevice_type() {
        return device_type;
    }

    public DeviceUser getDevice_user() {
        return device_user;
    }

    public int getDuplex() {
        return duplex;
    }

    public FamilyInfo getFamily() {
        return family;
    }

    public int getOnline_status() {
        return online_status;
    }

    public String getProduct_id() {
        return product_id;
    }

    public int getShare_level() {
        return share_level;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setChild_list(List<XMRspCameraInfoV2> child_list) {
        this.child_list = child_list;
    }

    public void setDevice_extend(DeviceExtendDTO device_extend) {
        this.device_extend = device_extend;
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

    @Deprecated
    public void setDevice_type(int device_type) {
        this.device_type = device_type;
    }

    public void setDuplex(int duplex) {
        this.duplex = duplex;
    }

    public void setFamily(FamilyInfo family) {
        this.family = family;
    }

    public void setOnline_status(int online_status) {
        this.online_status = online_status;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setShare_level(int share_level) {
        this.share_level = share_level;
    }
}
