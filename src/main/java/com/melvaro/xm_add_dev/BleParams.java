/*
 * Process-wide static state shared by the wizard's activity and pages: the chosen BLE device, the
 * Wi-Fi name and password, tokens, device name, SN, IP and bind result. Any page can read or
 * overwrite these fields at any time.
 */
package com.melvaro.xm_add_dev;

import com.xm.ble.data.BleDevice;

public class BleParams {

    public static BleDevice mBleDevice;

    public static String text_wifi;
    public static String text_pwd;
    public static String text_token;
    public static String text_dev_name;
    public static String text_test_token;
    /**
     * Starts with a preset value that stays until the first reset sets it to null.
     */
    public static String text_bind_sn = "XMI6110023100008";
    public static String text_ip;

    public static int bing_result_code;
    public static String bing_result_msg;
    public static int code;
    public static int sign_wifi;

    /**
     * text_test_token and code are not cleared here, so they keep their values across restarts of
     * the flow.
     */
    public static void reset(){
        BleParams.bing_result_code =0;
        BleParams.mBleDevice =null;
        BleParams.text_wifi =null;
        BleParams.text_pwd =null;
        BleParams.text_token =null;
        BleParams.text_dev_name =null;
        BleParams.bing_result_msg =null;
        BleParams.text_bind_sn =null;
        BleParams.text_ip =null;
        BleParams.sign_wifi=0;
    }
}
