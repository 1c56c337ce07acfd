package com.jalvivia.linaction.utils;

import com.jalvivia.xmapi.JsonUtils;

import java.lang.reflect.Type;

/**
 * The names the UI code uses for xmapi's JsonUtils (same Gson, same adapters). A parse failure
 * gives null.
 */
public class GsonUtils extends JsonUtils {

    public static <T> T fromJson(String json, Type type) {
        try {
            return fromJsonType(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
