package com.xm.ble.utils;

public class HexUtil {

    /**
     * Lower-case hex, two digits a byte; null for null.
     */
    public static String encodeHexStr(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
