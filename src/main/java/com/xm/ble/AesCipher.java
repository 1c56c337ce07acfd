/*
 * Wraps one AES key and encrypts or decrypts whole byte arrays with it. The key is fixed at
 * construction and each call builds its own Cipher, so encrypt and decrypt can be called in any
 * order.
 */
package com.xm.ble;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/ECB/PKCS5 for the BLE session; the key is the MD5 of the session password that both
 * sides derive after the probe (command 6).
 */
public class AesCipher {
    private final SecretKeySpec key;

    public AesCipher(String psw) {
        try {
            // MD5 yields 16 bytes, hence AES-128. A null psw throws inside the try and comes out
            // as an IllegalStateException.
            key = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(psw.getBytes(StandardCharsets.UTF_8)), "AES");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] encrypt(byte[] data) {
        return run(Cipher.ENCRYPT_MODE, data);
    }

    public byte[] decrypt(byte[] data) {
        return run(Cipher.DECRYPT_MODE, data);
    }

    private byte[] run(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, key);
            // PKCS5 padding rounds the output up to the next 16-byte block: 5 bytes encrypt to 16,
            // and 16 bytes encrypt to 32.
            return cipher.doFinal(data);
        } catch (Exception e) {
            // A wrong key, bad padding or a decrypt input whose length is not a multiple of 16
            // lands here, wrapped with its cause kept.
            throw new IllegalArgumentException("AES " + (mode == Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt") + " failed", e);
        }
    }
}
