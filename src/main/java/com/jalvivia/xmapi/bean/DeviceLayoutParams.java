/*
 * Pairs a String sn with an int index through plain getters and setters, deriving nothing.
 */
package com.jalvivia.xmapi.bean;

public class DeviceLayoutParams {
    private int index;
    private String sn;

    public int getIndex(){return  this.index;}
    public String getSn(){return this.sn;}
    public void setIndex(int index){this.index =index;}
    public void setSn(String sn){this.sn = sn;}
}
