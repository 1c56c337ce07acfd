/*
 * Read-only description of one sub-camera, filled in by the reply parser; there are getters but no
 * setters or constructor. Being Serializable lets it travel in an Intent or Bundle, which works
 * only when child_info's DeviceInfo is serializable too.
 */
package com.jalvivia.xmapi.entity;

import com.jalvivia.xmapi.bean.DeviceInfo;
import java.io.Serializable;

/**
 * Sub-camera of a home device (child_list); child_type 2 is listed under its parent.
 */
public class XMRspCameraInfoV2 implements Serializable {
    private String child_name;
    private String child_model;
    private String child_sn;
    /**
     * An int, so an absent value stays 0, as do category and child_type.
     */
    private int online_status;
    private String product_id;
    private DeviceInfo child_info;
    private int category;
    private int child_type;

    public String getChild_name() {
        return child_name;
    }

    public String getChild_model() {
        return child_model;
    }

    public String getChild_sn() {
        return child_sn;
    }

    public int getOnline_status() {
        return online_status;
    }

    public String getProduct_id() {
        return product_id;
    }

    public DeviceInfo getChild_info() {
        return child_info;
    }

    public int getCategory() {
        return category;
    }

    public int getChild_type() {
        return child_type;
    }
}
