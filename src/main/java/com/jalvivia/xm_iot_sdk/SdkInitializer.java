package com.jalvivia.xm_iot_sdk;

/**
 * Loads the P2P and FLV libraries once, before the first link or packer is made.
 */
public final class SdkInitializer {
    private static boolean initialized;

    private SdkInitializer() {
    }

    public static synchronized void ensureInitialized() {
        if (initialized) {
            return;
        }
        try {
            Class.forName("com.tencent.xnet.XP2P");
            Class.forName("com.tencent.iot.thirdparty.flv.FLVPacker");
            initialized = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
