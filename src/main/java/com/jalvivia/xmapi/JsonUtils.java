/*
 * Routes JSON conversion through one shared Gson instance, rebuilt lazily whenever the registered
 * custom adapters change. Registering or removing an adapter only edits typeAdapters and sets
 * adaptersChanged, and the next getGson call builds a fresh Gson. That Gson serialises nulls,
 * reads Boolean and Integer leniently, uses a fixed date format, skips HTML escaping, and includes
 * the String adapter plus every registered adapter. The helpers differ on null input and parse
 * errors: some return null, some an empty collection, some throw, and toJson returns "{}".
 */
package com.jalvivia.xmapi;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonUtils {

    /**
     * The cached instance; only getGson assigns it.
     */
    public static Gson gson;

    /**
     * Custom adapters keyed by target class. The map is read only when getGson rebuilds.
     */
    public static Map<Class, TypeAdapter> typeAdapters = new HashMap<>();

    /**
     * Set by each actual add or remove and cleared when getGson rebuilds.
     */
    public static boolean adaptersChanged = false;


    /**
     * json字符转对象
     *
     * @param type 处理泛型java.lang.reflect.Type
     * @param <T>  泛型 {@link ParameterizedTypeImpl}
     * @return 参数为空返回null，解析异常抛出Exception
     */
    public static <T> T fromJsonType(String jsonStr, Type type) throws Exception {

        // Null input returns null without parsing. A parse failure is rethrown as a new Exception
        // whose message reports only which argument was null, so the cause appears only in the
        // printed stack trace.
        try {
            if (jsonStr != null && type != null) {
                return getGson().fromJson(jsonStr, type);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            String message = "jsonStr==null:" + (jsonStr == null) + " type==null:" + (type == null);
            throw new Exception(message);
        }
    }


    /**
     * json字符转Map
     *
     * @param cls 必须带有TypeAdapter {@link #registerTypeAdapter(Class, TypeAdapter)}
     * @return 结果为null时返回空Map
     */
    public static <T> Map<String, T> fromJsonToMap(String jsonStr, Class<T> cls) {

        // Builds the type Map<String, cls> at runtime because a class parameter cannot be captured
        // with a TypeToken. Parse errors are not caught here, and a null result from Gson becomes
        // an empty map.
        Map<String, T> mDatas = getGson().fromJson(jsonStr, $Gson$Types.newParameterizedTypeWithOwner(null, Map.class, String.class, cls));

        if (mDatas == null) {
            mDatas = new HashMap<String, T>();
        }

        return mDatas;
    }


    /**
     * json字符转List
     *
     * @param cls 必须带有TypeAdapter {@link #registerTypeAdapter(Class, TypeAdapter)}
     * @return 结果为null时返回空List
     */
    public static <T> List<T> fromJsonToList(String jsonStr, Class<T> cls) {

        // ParameterizedTypeImpl describes ArrayList<cls>, so Gson builds an ArrayList of cls
        // elements. A null result becomes an empty list, while parse errors propagate.
        List<T> mDatas = getGson().fromJson(jsonStr, new ParameterizedTypeImpl(cls));

        if (mDatas == null) {
            mDatas = new ArrayList<T>();
        }

        return mDatas;
    }

    public static <T> T fromJson(String jsonStr, Class<T> cls) {
        // Null or empty input, a null class and any parse error all give null.
        if (cls == null || TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            return getGson().fromJson(jsonStr, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 移除json序列化
     *
     * @param cls 为null时不处理
     */
    public static void unregisterTypeAdapter(Class cls) {

        // Only an actual removal marks the adapters as changed, so removing an unknown class does
        // not force a rebuild.
        if (cls != null && typeAdapters.containsKey(cls)) {
            adaptersChanged = true;
            typeAdapters.remove(cls);
        }
    }


    /**
     * 注册json序列化
     *
     * @param cls         解析的类型参数不能为null
     * @param typeAdapter typeAdapter - the Gson typeadapter to use when serializing the object
     */
    public static <T> void registerTypeAdapter(Class cls, TypeAdapter<T> typeAdapter) {

        // A repeated class replaces its earlier adapter and still forces a rebuild.
        if (cls != null && typeAdapter != null) {
            adaptersChanged = true;
            typeAdapters.put(cls, typeAdapter);
        }

    }

    /**
     * Synchronized, so checking the flag and rebuilding happen as one step for concurrent callers.
     */
    synchronized public static Gson getGson() {

        // A pending adapter change discards the cache so the block below rebuilds with the current
        // map.
        if (adaptersChanged) {
            gson = null;
        }

        if (gson == null) {
            // Cleared before building, so any later registration marks the new instance as stale
            // again.
            adaptersChanged = false;
            GsonBuilder builder = new GsonBuilder();

            /************ 是否序列化null数据（example:类属性值为null） **************/
            builder.serializeNulls();

            /**************** Boolean、Integer类型兼容处理 ******************/
            builder.registerTypeAdapterFactory(TypeAdapters.newFactory(boolean.class, Boolean.class, new BooleanTypeAdapter()));
            // Registering factories for both the primitive and boxed forms makes lenient reading
            // apply to int and boolean fields as well as Integer and Boolean.
            builder.registerTypeAdapterFactory(TypeAdapters.newFactory(int.class, Integer.class, new IntegerTypeAdapter()));

            /************** 时间日期类型格式 *****************/
            builder.setDateFormat("yyyy-MM-dd HH:mm:ss");

            /******************** html代码解析 *****************/
            builder.disableHtmlEscaping();

            /**************** String类型处理，序列化时null为"" *************/
            builder.registerTypeAdapter(String.class, new StringTypeAdapter());

            /*********** 扩展自定义序列化写法 *################**/
            try {
                // Adds each registered adapter. An exception is printed, and the build continues
                // with the adapters added so far.
                for (Map.Entry<Class, TypeAdapter> entry : typeAdapters.entrySet()) {
                    builder.registerTypeAdapter(entry.getKey(), entry.getValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            gson = builder.create();
        }

        return gson;
    }

    /**
     * 返回json字符串
     */
    public static String toJson(Object src) {

        // A null source and any serialisation failure both produce "{}", and the exception is
        // discarded.
        if (src == null) {
            return "{}";
        }

        try {
            return getGson().toJson(src);
        } catch (Exception e) {
        }

        return "{}";
    }


    /*############################################
    *  处理泛型、自定义解析
    *
    ############################################*/

    /**
     * 泛型实现类
     * <p>
     * 有泛型的集合，自己去实现ParameterizedType，获得Type类型
     * {@link JsonUtils#fromJsonType(String, Type)}
     */
    public static class ParameterizedTypeImpl implements ParameterizedType {
        /**
         * The single type argument, reported as the list's element type.
         */
        public Type elementType;

        public ParameterizedTypeImpl(Type type) {

            elementType = type;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{
                    elementType
            };
        }

        @Override
        public Type getRawType() {
            // The raw type is fixed to ArrayList, so every collection built from this type is an
            // ArrayList.
            return ArrayList.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }


    /**
     * 序列化时null或"null"的String输出为""
     */
    public static class StringTypeAdapter implements JsonSerializer<String>, JsonDeserializer<String> {

        @Override
        public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            // Reads the value as a primitive. A JSON object or array here makes getAsJsonPrimitive
            // throw.
            String string = json.getAsJsonPrimitive().getAsString();

            return string;
        }

        @Override
        public JsonElement serialize(String src, Type typeOfSrc, JsonSerializationContext context) {

            if (src == null || src.equals("null")) {
                return new JsonPrimitive("");
            }

            return new JsonPrimitive(src);
        }
    }

    /**
     * 兼容布尔、字符串和浮点数形式的整数解析，无法解析的字符串为0
     */
    public static class IntegerTypeAdapter extends TypeAdapter<Integer> {

        @Override
        public void write(JsonWriter out, Integer value) throws IOException {
            out.value(value);
        }

        @Override
        public Integer read(JsonReader in) throws IOException {
            // Peeks first so that exactly one matching reader call consumes the token.
            JsonToken peek = in.peek();
            switch (peek) {

                case BOOLEAN:
                    Boolean b = in.nextBoolean();
                    // true maps to 1 and false to 0.
                    return b ? 1 : 0;
                case NULL:
                    in.nextNull();
                    return null;
                case STRING:
                    String s = in.nextString();
                    // Example: "12" parses directly. "12.7" fails parseInt and goes through
                    // BigDecimal to 12.7f, which truncates to 12. "abc" gives 0.
                    if (null == s || "".equals(s)) {
                        return 0;
                    }
                    try {
                        return Integer.parseInt(s);
                    } catch (NumberFormatException e) {
                        //none
                    }
                    try {
                        return (int)new BigDecimal(s).floatValue();
                    } catch (NumberFormatException e) {
                        return 0;
                    }
                // nextInt throws on a fractional number but leaves the token buffered, so
                // nextDouble reads the same value; 3.9 becomes 3.
                case NUMBER:
                    try {
                        return in.nextInt();
                    } catch (NumberFormatException e) {
                    }
                    return (int)in.nextDouble();
                // Objects and arrays are skipped, and then the value is rejected with
                // IllegalArgumentException.
                default:
                    in.skipValue();
                    break;
            }
            throw new IllegalArgumentException();
        }
    }

    /**
     * Reads booleans leniently. A string is true only if it equals "true" ignoring case, and a
     * whole number is true when non-zero.
     */
    public static class BooleanTypeAdapter extends TypeAdapter<Boolean> {
        @Override
        public void write(JsonWriter out, Boolean value) throws IOException {
            out.value(value);
        }

        @Override
        public Boolean read(JsonReader in) throws IOException {
            switch (in.peek()) {
                case BOOLEAN:
                    return in.nextBoolean();
                case STRING:
                    return Boolean.parseBoolean(in.nextString());
                case NUMBER:
                    return in.nextInt() != 0;
                case NULL:
                    in.nextNull();
                    return null;
                default:
                    in.skipValue();
                    break;
            }
            throw new IllegalArgumentException();
        }
    }

    /**
     * A parse error leaves the prepared empty map, but a null result from Gson, such as for null
     * input, replaces it with null.
     */
    public static Map<String, String> fromJsonToStringMap(String json) {
        Map<String, String> params = new HashMap<>();
        try {
            params = getGson().fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Handled like fromJsonToStringMap. Values are typed by Gson's Object handling, so numbers
     * come back as Double rather than through IntegerTypeAdapter.
     */
    public static Map<String, Object> fromJsonToObjectMap(String json) {
        Map<String, Object> params = new HashMap<>();
        try {
            params = getGson().fromJson(json, new TypeToken<Map<String, Object>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
}
