/*
 * Computes MD5 digests as 32-character lowercase hex strings and builds request signatures from a
 * timestamp, secret and path.
 */
package com.jalvivia.xmapi;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {


    /**
     * Concatenates timestamp, secret and path in that order, so ts=123, secret "s" and path "/a"
     * hash "123s/a".
     */
    public static String signRequest(String app_secret,String path,long ts){

        return md5(ts+app_secret+path);
    }


    public static String md5(String targetStr) {
        // Stays empty if MD5 is unavailable; input bytes use the platform default charset.
        String md5Str = "";
        try {
            // 创建一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 计算后获得字节数组
            byte[] bs = md.digest(targetStr.getBytes());
            // 把数组每一字节（一个字节占八位）换成16进制连成md5字符串
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < bs.length; i++) {
                // Bytes are signed, so -1 becomes 255 and prints "ff", while 10 gets a leading
                // zero as "0a", keeping two digits per byte.
                int temp=bs[i];
                if (temp<0)
                    temp+=256;
                if (temp<16)
                    stringBuffer.append("0");
                stringBuffer.append(Integer.toHexString(temp));
            }
            md5Str=stringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5Str;
    }

}
