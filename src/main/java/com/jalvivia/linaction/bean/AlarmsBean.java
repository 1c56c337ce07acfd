/*
 * Pairs an sn string with an int time that defaults to -1.
 */
package com.jalvivia.linaction.bean;

public class AlarmsBean {
    public String sn;

    public int time = -1;
}
