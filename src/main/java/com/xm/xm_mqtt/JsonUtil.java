package com.xm.xm_mqtt;

import com.google.gson.Gson;

/**
 * The module's one Gson instance.
 */
public abstract class JsonUtil {
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
