/*
 * A mutable row filled one field at a time through setters. Only region can be read back through a
 * getter. toString prints all six fields.
 */
package com.jalvivia.linaction.bean;

/**
 * One row of the time-zone picker.
 */
public class TimeZoneBean {
    private String id;
    private String gmt;
    /** Raw offset from UTC in milliseconds. */
    private int offset;
    private String localName;
    private String region;
    private String pinYin;

    public void setId(String id) {
        this.id = id;
    }

    public void setGmt(String gmt) {
        this.gmt = gmt;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    @Override
    public String toString() {
        // Unset strings print as 'null' in quotes, e.g. gmt='null', and an unset offset prints as
        // 0.
        return "TimeZoneBean{id='" + id + "', gmt='" + gmt + "', offset=" + offset + ", localName='" + localName
                + "', region='" + region + "', pinYin='" + pinYin + "'}";
    }
}
