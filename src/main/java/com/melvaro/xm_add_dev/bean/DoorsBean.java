/*
 * Row model for DoorsAdapter; isSelect starts false and isAdd marks the add entry.
 */
package com.melvaro.xm_add_dev.bean;

public class DoorsBean {
    public boolean isAdd;
    public String name;
    public boolean isSelect;

    public DoorsBean(String name, boolean isAdd) {
        this.name = name;
        this.isAdd = isAdd;
    }
}
