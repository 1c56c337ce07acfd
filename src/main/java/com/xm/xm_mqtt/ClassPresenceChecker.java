/*
 * Answers whether a class can be loaded by name and remembers each answer in a map, so a found or
 * not-found lookup is not repeated on the same instance. isSdkLogPresent applies this check to the
 * SDKLog class.
 */
package com.xm.xm_mqtt;

import java.util.HashMap;
import java.util.Map;

/**
 * Manages a class presence cache.
 */
public class ClassPresenceChecker {

    private static final int INT_UNKNOWN = 0;
    private static final int INT_SUPPORTED = 1;
    private static final int INT_UNSUPPORTED = -1;

    private Map cache;

    public ClassPresenceChecker() {
        cache = new HashMap();
    }


    /**
     * Returns true if the class exists. Returns false otherwise.
     */
    public boolean isClassPresent(String className) {
        boolean present = false;
        int state = INT_UNKNOWN;
        if (cache.containsKey(className)) {
            state = Integer.valueOf((Integer) cache.get(className));
        }
        // A missing entry triggers a lookup, and the result is cached as 1 or -1. Class.forName
        // also initialises the class. Errors other than ClassNotFoundException are not caught, and
        // nothing is cached for them.
        if (state == INT_UNKNOWN) {
            try {
                Class.forName(className);
                state = INT_SUPPORTED;
                present = true;
            } catch (ClassNotFoundException classNotFoundException) {
                state = INT_UNSUPPORTED;
                present = false;
            }
            cache.put(className, state);
        } else present = state == INT_SUPPORTED;
        return present;
    }


    public boolean isSdkLogPresent() {
        return isClassPresent("com.xm.xm_log_lib.sdk_stat.SDKLog");
    }
}
