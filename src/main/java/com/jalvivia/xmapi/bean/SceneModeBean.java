package com.jalvivia.xmapi.bean;

import java.io.Serializable;

/**
 * Scene mode entry of one device, matched by sn.
 */
public class SceneModeBean implements Serializable {
    private String sn;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
