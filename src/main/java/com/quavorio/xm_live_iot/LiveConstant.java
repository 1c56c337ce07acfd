/*
 * Holds live-module command codes and a doorbell text constant shared across classes.
 */
package com.quavorio.xm_live_iot;

public class LiveConstant {

    public final static int live_cmd_3100 = 1003100;
    public final static int live_cmd_3101 = 1003101;
    public final static int live_cmd_3102 = 1003102;

    public interface Constant {
        String text_Doorbell = "Doorbell";
    }
}
