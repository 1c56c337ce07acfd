/*
 * Gson type adapter for DeviceInfo. Writing serialises the value with the helper's own Gson and
 * inserts the text as raw JSON. Reading runs in two passes: HttpTypeHelper.pollRead copies into a
 * JSONObject only the values whose token matches the type chosen by the key rules below, and Gson
 * then binds that filtered text to DeviceInfo.
 */
package com.quavorio.android.utils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.jalvivia.xmapi.bean.DeviceInfo;

import java.io.IOException;

import org.json.JSONObject;

public class DeviceInfoTypeAdapter extends TypeAdapter<DeviceInfo> {

    /**
     * Key rules for pollRead: each case returns its stored type only when the token has the
     * expected shape, and NULL otherwise, which makes pollRead skip the whole value.
     */
    HttpTypeHelper mHttpTypeHelper = new HttpTypeHelper() {
        @Override
        public KeyType onGetKeyType(String key, JsonToken token) {
            // A null key, as for the root object and each array element, gets the base OBJECT
            // rule, so an object's members go straight into the JSONObject passed in.
            if (key == null || token == null) {
                return super.onGetKeyType(key, token);
            }
            KeyType keyType = KeyType.NULL;
            switch (key) {
                case "TimeLapse":
                    return KeyType.NULL;
                case "t":
                case "plan":
                case "SceneMode":
                case "activity_zone_list":
                    if (token == JsonToken.BEGIN_ARRAY) {
                        keyType = KeyType.ARRAY;
                    }
                    return keyType;
                case "PIR":
                case "ZoneCtrl":
                case "Storage":
                case "autoRespond":
                case "workMode":
                    if (token == JsonToken.BEGIN_OBJECT) {
                        keyType = KeyType.OBJECT;
                    }
                    return keyType;
                case "time_zone":
                case "cur_ssid":
                case "product_id":
                case "sn":
                    if (token == JsonToken.STRING) {
                        keyType = KeyType.STRING;
                    }
                    return keyType;
                case "long_test":
                case "LockStatusTime":
                    if (token == JsonToken.NUMBER) {
                        keyType = KeyType.LONG;
                    }
                    return keyType;
                case "double_test":
                    if (token == JsonToken.NUMBER) {
                        keyType = KeyType.DOUBLE;
                    }
                    return keyType;
                // Any other key keeps only numbers, read as int: 5 is stored, while "5", true or a
                // nested object is skipped.
                default:
                if (token == JsonToken.NUMBER) {
                    return KeyType.INT;
                }
                    return keyType;
            }
        }
    };

    @Override
    public void write(JsonWriter out, DeviceInfo value) throws IOException {
        String json = mHttpTypeHelper.toJson(value);
        // For a null DeviceInfo, toJson returns null and a JSON null is written.
        if (json != null) {
            out.jsonValue(json);
        } else {
            out.nullValue();
        }
    }

    @Override
    public DeviceInfo read(JsonReader in) throws IOException {
        // A JSON null is consumed before returning, so the reader is left past the value.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        DeviceInfo deviceInfo = null;
        try {
            // The root is read with a null key, so its accepted members land directly in this
            // object, which is then turned into text for Gson.
            JSONObject jsonObject = new JSONObject();
            /** 轮询读取出数据 **/
            mHttpTypeHelper.pollRead(in, jsonObject, null);
            /** 这里依靠Gson进行反序列化  **/
            deviceInfo = mHttpTypeHelper.fromJson(jsonObject.toString(), DeviceInfo.class);
        } catch (Exception e) {
            // On any read failure the error is printed and rethrown as an IOException.
            e.printStackTrace();
            throw new IOException(e);
        }
        return deviceInfo;
    }
}
