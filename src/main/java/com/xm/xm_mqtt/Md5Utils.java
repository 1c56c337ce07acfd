/*
 * Produces a signature by MD5-hashing the timestamp, secret and nonce, joined in that order, and
 * returning the digest as lowercase hexadecimal.
 */
package com.xm.xm_mqtt;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class Md5Utils {
    
    public static String sign(String nonce, String secret, long timestamp) {
        return md5Hex(timestamp + secret + nonce);
        
    }
    
    private static String md5Hex(String str) {
        
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.update(str.getBytes());
            StringBuffer buf = new StringBuffer();
            
            byte[] bits = md5.digest();
            for (int i = 0; i < bits.length; i++) {
                // Java bytes are signed, so -6 becomes 250 and prints as "fa". Values below 16 get
                // a leading zero so every byte yields two digits; for example, 5 gives "05".
                int a = bits[i];
                if (a < 0)
                    a += 256;
                if (a < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(a));
            }
            return buf.toString();
        }
        
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
    
}
