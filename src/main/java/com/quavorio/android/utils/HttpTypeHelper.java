/*
 * Copies a JSON stream into an org.json tree while filtering it, and converts JSON text to and
 * from objects with one lazily built Gson. pollRead peeks the next token and asks the overridable
 * onGetKeyType how the value under the current key is kept. It then stores the value, skips it, or
 * recurses through pollReadObject and pollReadArray, which call pollRead again for each member or
 * element.
 */
package com.quavorio.android.utils;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/******
 * HttpTypeHelper .依靠JsonReader进行读取流
 ******/
public abstract class HttpTypeHelper {

    public enum KeyType {
        ARRAY,
        OBJECT,
        STRING,
        INT,
        LONG,
        DOUBLE,
        BOOLEAN,
        NULL
    }

    /**
     * Base rule: every value is OBJECT, so without an override objects are walked and every other
     * value is skipped.
     */
    public KeyType onGetKeyType(String key,JsonToken token){
        return KeyType.OBJECT;
    }

    /***
     * 通过状态以及类型轮询读取
     * @param jsonReader
     * @param parentJSONObject
     * @param key
     * @throws Exception
     */
    public void pollRead(JsonReader jsonReader,JSONObject parentJSONObject, String key) throws Exception{
        try {
        JsonToken peek = jsonReader.peek();
            KeyType keyType = onGetKeyType(key, peek);
        /** 如果非解析数据,直接跳转到下一个坐标 **/
        if (keyType == KeyType.NULL) {
            jsonReader.skipValue();
            return;
        }
        // Each branch below needs the token and the type to agree, except that INT or DOUBLE enter
        // the number branch on their own; a mismatch ends in skipValue.
        if (peek == JsonToken.BEGIN_OBJECT&&keyType==KeyType.OBJECT) {
                pollReadObject(jsonReader, parentJSONObject, key);
        } else if (peek == JsonToken.BEGIN_ARRAY&&keyType==KeyType.ARRAY) {
                pollReadArray(jsonReader, parentJSONObject, key);
        } else if (peek == JsonToken.STRING&&keyType==KeyType.STRING) {
                parentJSONObject.put(key, jsonReader.nextString());
        } else if ((key != null && peek == JsonToken.NUMBER&&keyType==KeyType.LONG)||keyType==KeyType.INT||keyType==KeyType.DOUBLE) {
            if (key != null){
                switch (keyType) {
                    case LONG:
                parentJSONObject.put(key, jsonReader.nextLong());
                        break;
                    case DOUBLE:
                        parentJSONObject.put(key, jsonReader.nextDouble());
                        break;
                    default:
                        // nextInt throws NumberFormatException for values such as 1.5 or
                        // 3000000000; that is not an IOException, so it leaves this method
                        // unwrapped.
                        parentJSONObject.put(key, jsonReader.nextInt());
                }
            }
        } else if (peek == JsonToken.BOOLEAN&&keyType==KeyType.BOOLEAN) {
                parentJSONObject.put(key, jsonReader.nextBoolean());
        } else if (peek == JsonToken.NULL) {
            jsonReader.nextNull();
        } else {
                jsonReader.skipValue();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /****
     * 反序列化
     */
    public <T> T fromJson(String userJson, Class<T> targetClass) {
        return getGson().fromJson(userJson, targetClass);
    }

    /****
     * 序列化
     */
    public String toJson(Object user) {
        if (user==null){
            return null;
        }
        return getGson().toJson(user);
    }

    private Gson mGson;

    /**
     * Synchronized so concurrent first calls build a single Gson that is then reused.
     */
    private synchronized Gson getGson() {

        if (mGson == null)
            mGson = new Gson();
        return mGson;
    }

    /****
     * Json对象轮询readJSONObject
     */
    private void pollReadObject(JsonReader jsonReader,JSONObject parentJSONObject, String key) throws Exception{
        jsonReader.beginObject();
            JSONObject subProduct = new JSONObject();
            while (jsonReader.hasNext()) {
            /** 以递归的方式进行拆解 **/
            pollRead(jsonReader, key == null ? parentJSONObject : subProduct, jsonReader.nextName());
            }
            if (key != null) {
            parentJSONObject.put(key, subProduct);
            }
        jsonReader.endObject();
    }

    /****
     * 轮询读取Json数组
     */
    private void pollReadArray(JsonReader jsonReader,JSONObject parentJSONObject, String key) throws Exception{
        jsonReader.beginArray();
            JSONArray jsonArray = new JSONArray();
            while (jsonReader.hasNext()) {
                JSONObject jsonObject = new JSONObject();
            /** 在数组里面存在是因此将key设置为Null */
            pollRead(jsonReader, jsonObject, null);
                // When null keys get the OBJECT rule, as by default, an element that is not an
                // object is skipped and leaves an empty {} in its slot.
                jsonArray.put(jsonObject);
            }
        parentJSONObject.put(key, jsonArray);
        jsonReader.endArray();
    }
}
