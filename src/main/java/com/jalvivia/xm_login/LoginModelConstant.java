/*
 * Holds a fixed region code "CN" and a verify-code time of 120.
 */
package com.jalvivia.xm_login;

public class LoginModelConstant {
    public static final String region = "CN";
    public static final int verify_code_time = 120;
}
