/*
 * Plain holder for sn, key, value_name and value_number, read and written through unchecked
 * getters and setters. Unset strings stay null and value_number stays 0.
 */
package com.jalvivia.xmapi.bean;

public class UpdateLockKeyNameParams {
    String sn;
    int value_number;
    String key;
    String value_name;

    public String getKey() {
        return key;
    }

    public String getSn() {
        return sn;
    }

    public String getValue_name() {
        return value_name;
    }

    public int getValue_number() {
        return value_number;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setValue_name(String value_name) {
        this.value_name = value_name;
    }

    public void setValue_number(int value_number) {
        this.value_number = value_number;
    }
}
