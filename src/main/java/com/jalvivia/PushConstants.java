package com.jalvivia;

/**
 * Keys of the push data handed between the notification, NotificationClickActivity and the splash.
 */
public final class PushConstants {

    public static final class KEY {
        /** The raw push message; the splash screen reads it under this key. */
        public static final String text_payload = "payload";
    }
}
