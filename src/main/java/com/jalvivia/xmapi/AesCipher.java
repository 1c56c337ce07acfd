/*
 * Encrypts and decrypts text with AES and exchanges the ciphertext as lowercase hex. The
 * constructor hashes the passphrase with MD5 and keeps 16 hex characters of the digest as a
 * 16-byte key. It initialises one encrypt and one decrypt Cipher, which later calls share. encrypt
 * turns UTF-8 text into hex through encryptBytes and bytesToHex, and decrypt reverses this through
 * hexToBytes and decryptBytes. Most failures print a stack trace and give null rather than
 * throwing.
 */
package com.jalvivia.xmapi;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    public final String CHARSET = "UTF-8";
    public final String ALGORITHM = "AES";
    public final String TRANSFORMATION = "AES/ECB/PKCS7Padding";
    public String keyString;
    public byte[] keyBytes;

    public Cipher encryptCipher, decryptCipher;

    /**
     * With a null key no ciphers are created and keyString stays null. decryptBytes then returns
     * null, and encryption fails into null.
     */
    public AesCipher(String key) {
        if (key != null)
            handleKey(key);
    }

    private void handleKey(String key) {
        // The stored key is the 16-character MD5 excerpt, not the passphrase. Its 16 ASCII bytes
        // form a 128-bit AES key.
        key = md5Short(key);
        keyBytes = key.getBytes();
        keyString = key;

        try {

            // Both ciphers are created once from one key spec and reused by every later encrypt
            // and decrypt call.
            decryptCipher = Cipher.getInstance(TRANSFORMATION);
            encryptCipher = Cipher.getInstance(TRANSFORMATION);
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, ALGORITHM);
            decryptCipher.init(Cipher.DECRYPT_MODE, keySpec);
            encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String encrypt(String content) {
        try {
            // Example: "hi" is 2 UTF-8 bytes, which PKCS7 padding fills to one 16-byte block,
            // giving 32 hex characters.
            return bytesToHex(encryptBytes(content.getBytes("utf-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public byte[] encryptBytes(byte[] clearBytes) {
        byte[] encryptedBytes = null;
        try {
            encryptedBytes = encryptCipher.doFinal(clearBytes);
        } catch (Exception e) {
            Log.e("tag", "data.length:" + clearBytes.length);
            e.printStackTrace();
        }
        return encryptedBytes;
    }

    /**
     * Reads two characters per byte, high nibble first. An odd trailing character is dropped, and
     * null or empty input gives null. Example: "1F" becomes 1<<4 | 15 = 31.
     */
    public byte[] hexToBytes(String hexBytes) {
        if (hexBytes != null && !hexBytes.equals("")) {
            hexBytes = hexBytes.toUpperCase();
            int hexBytesLen = hexBytes.length() / 2;
            char[] hexChars = hexBytes.toCharArray();
            byte[] bytes = new byte[hexBytesLen];
            for (int i = 0; i < hexBytesLen; i++) {
                int pos = i * 2;
                bytes[i] = (byte) (hexCharValue(hexChars[pos]) << 4 | hexCharValue(hexChars[pos + 1]));
            }
            return bytes;
        }
        return null;
    }

    /**
     * Returns the digit's position in the uppercase alphabet, which is why hexToBytes uppercases
     * its input first.
     */
    public static byte hexCharValue(char ch) {
        return (byte) "0123456789ABCDEF".indexOf(ch);
    }

    /**
     * Masks each byte to 0..255 and left-pads single digits with 0, so byte 0x0A becomes "0a". The
     * output is lowercase, and null or zero-length input returns null.
     */
    public static String bytesToHex(byte[] bytes) {
        String resultHex = "";
        if (bytes != null && bytes.length > 0) {
            StringBuilder sb = new StringBuilder(resultHex);
            for (int i = 0; i < bytes.length; ++i) {
                int data = bytes[i] & 0xff;
                String hex = Integer.toHexString(data);
                if (hex.length() < 2) {
                    sb.append(0);
                }
                sb.append(hex);
            }
            return sb.toString();
        }
        return null;
    }

    public String decrypt(String encryptedHexBytes) {
        if (encryptedHexBytes == null) return null;
        try {
            byte[] encryptedBytes = hexToBytes(encryptedHexBytes);
            return new String(decryptBytes(encryptedBytes), CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * MD5 摘要的十六进制串，取中间16位字符
     */
    public static String md5Short(String ori) {
        // Builds the 32-character hex digest and keeps characters 8 through 23. If MD5 is
        // unavailable, null is returned.
        String str = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(ori.getBytes());
            StringBuffer buffer = new StringBuffer();
            byte[] b = md.digest();
            for (int offset = 0; offset < b.length; offset++) {
                int i = b[offset];
                // Java bytes are signed, so adding 256 maps -1 to 255. Values under 16 then get a
                // leading 0 to keep two digits per byte.
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buffer.append("0");
                buffer.append(Integer.toHexString(i));
            }
            str = buffer.toString();
            str = str.substring(8, 24);
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        return str;
    }

    public synchronized byte[] decryptBytes(byte[] encryptedBytes) {
        byte[] result = null;
        // keyString is set only by handleKey, so an instance built with a null key decrypts
        // everything to null.
        if (keyString == null) {
            return null;
        }
        try {
            result = decryptCipher.doFinal(encryptedBytes);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("tag", "fail leng:" + encryptedBytes.length);
        }
        return result;
    }

}
