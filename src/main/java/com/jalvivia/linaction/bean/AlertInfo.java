/*
 * Alert state read by AlertViewHelper to show or hide its panel.
 */
package com.jalvivia.linaction.bean;

public class AlertInfo {
    public boolean isShowAlert;
    public int value;
    public int valuePercent;
    public int alertType;
    public String msg1,msg2;
}
