/*
 * Numbers event types with int constants, one for each kind of doorbell, detection, battery, lock
 * and alarm event. Values run from 1 to 24 with no gaps or repeats, so each number names exactly
 * one type and a new type would take 25.
 */
package com.jalvivia.linaction.cons;

public class EventMode {

    public static final int Someone_Rang_The_Doorbell  = 1;

    /**
     * 移动检测
     */
    public static final int Motion_Detection = 2;
    public static final int PIR = 3;
    public static final int AI = 4;

    public static final int Low_Battery = 5;  // 底电
    public static final int Battery_Full = 6;  // 充满电

    /**
     * Doorbell_Call_DSP (7) and Doorbell_Call_WiFi (11) are separate codes.
     */
    public static final int Doorbell_Call_DSP = 7;
    public static final int Package = 8;
    public static final int Tamper_Device = 9;

    /**
     * 劫持告警
     */
    public static final int Hijack = 10;

    public static final int Doorbell_Call_WiFi = 11;

    public static final int Time_Lapse_Recording = 12;
    public static final int Share_Notification = 13;

    /**
     * 车辆检测
     */
    public static final int Vehicle = 14;

    /**
     * 宠物检测
     */
    public static final int Pet = 15;

    /**
     * 开锁
     */
    public static final int Lock_Open = 16;
    public static final int  Lock_Add_key = 17;
    public static final int  Lock_Remove_key = 18;

    /**
     * Door_Call (19) is distinct from both doorbell call codes, 7 and 11.
     */
    public static final int  Door_Call = 19;
    //游荡类型
    public static final int  Wandering_Alarm = 20;
    public static final int  Locked = 21;
    public static final int Deployment_And_Alarm = 22;
    public static final int Mechanical_Key = 23;
    //机械锁关锁
    public static final int Mechanical_Close = 24;
}
