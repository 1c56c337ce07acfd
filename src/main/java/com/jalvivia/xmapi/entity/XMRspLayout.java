/*
 * Holds a device serial number paired with a long index, with plain getters and setters and no
 * checks.
 */
package com.jalvivia.xmapi.entity;

public class XMRspLayout {
    private long index;
    private String sn;

    public long getIndex() {
        return index;
    }

    public String getSn() {
        return sn;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
