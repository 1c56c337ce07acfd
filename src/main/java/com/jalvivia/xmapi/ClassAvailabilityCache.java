package com.jalvivia.xmapi;

import java.util.HashMap;
import java.util.Map;

public class ClassAvailabilityCache {
    public Map<String, Integer> classCache = new HashMap<>();

    public boolean isClassAvailable(String className) {
        int cachedResult = classCache.containsKey(className) ? classCache.get(className) : 0;

        // Check if class availability result is not cached
        if (cachedResult == 0) {
            cachedResult = -1; // Initialize cached result to -1 to indicate that class is not available
            try {
                // Check for class availability
                Class.forName(className);
                cachedResult = 1; // Set cached result to 1 to indicate that class is available
            } catch (ClassNotFoundException e) {
                // Handle if the class is not available
            }
            // Cache class availability result
            classCache.put(className, cachedResult);
        }

        // Return class availability result based on the cached result
        return cachedResult == 1;
    }

    public boolean isSdkLogAvailable() {
        return isClassAvailable("com.xm.xm_log_lib.sdk_stat.SDKLog");
    }
}
