/*
 * Maps JSON text to the sink's beans and back. A bean's public instance fields are filled from the
 * JSON keys of the same name (or the name a Key annotation gives, for keys that are Java words):
 * numbers, strings and booleans convert as JSONObject's opt methods do, nested objects become the
 * field's bean type, arrays become Lists of the field's element type. A bean class that has a
 * (JSONObject) constructor takes its object whole. parse and fromJson give null for empty or
 * malformed text; toJson writes a bean's non-null public fields back into a JSONObject.
 */
package com.hpplay.sdk.sink.json;

import android.text.TextUtils;

import com.hpplay.sdk.sink.util.SinkLog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonParser {
    private static final String TAG = "JsonParser";

    /**
     * The JSON key of a field whose own name cannot be that key (for example "switch").
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Key {
        String value();
    }

    public static <T> T parse(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json) || clazz == null) {
            return null;
        }
        try {
            Object value = new JSONTokener(json).nextValue();
            return (T) convert(value, clazz, clazz);
        } catch (Exception e) {
            SinkLog.w(TAG, "fromJson " + clazz.getSimpleName() + " failed: " + e);
            return null;
        }
    }

    public static JSONObject toJson(Object bean) {
        JSONObject json = new JSONObject();
        if (bean == null) {
            return json;
        }
        for (Field field : bean.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object value = field.get(bean);
                if (value != null) {
                    json.put(keyOf(field), toJsonValue(value));
                }
            } catch (Exception e) {
                SinkLog.w(TAG, "toJson " + field.getName() + " failed: " + e);
            }
        }
        return json;
    }

    private static Object toJsonValue(Object value) {
        if (value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof JSONObject || value instanceof JSONArray) {
            return value;
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                array.put(item == null ? JSONObject.NULL : toJsonValue(item));
            }
            return array;
        }
        try {
            // Beans that keep their JSON themselves (SwitchEntity) give it through toJson().
            Object own = value.getClass().getMethod("toJson").invoke(value);
            if (own instanceof JSONObject) {
                return own;
            }
        } catch (NoSuchMethodException e) {
            // plain bean
        } catch (Exception e) {
            SinkLog.w(TAG, e);
        }
        return toJson(value);
    }

    private static String keyOf(Field field) {
        Key key = field.getAnnotation(Key.class);
        return key == null ? field.getName() : key.value();
    }

    private static Object convert(Object value, Class<?> type, Type genericType) throws Exception {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (type == String.class) {
            return value.toString();
        }
        if (type == int.class || type == Integer.class) {
            return value instanceof Number ? ((Number) value).intValue() : (int) Double.parseDouble(value.toString().trim());
        }
        if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : (long) Double.parseDouble(value.toString().trim());
        }
        if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString().trim());
        }
        if (type == float.class || type == Float.class) {
            return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(value.toString().trim());
        }
        if (type == boolean.class || type == Boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            String text = value.toString().trim();
            return "true".equalsIgnoreCase(text) || "1".equals(text);
        }
        if (type == JSONObject.class || type == JSONArray.class) {
            return type.isInstance(value) ? value : null;
        }
        if (List.class.isAssignableFrom(type)) {
            if (!(value instanceof JSONArray)) {
                return null;
            }
            JSONArray array = (JSONArray) value;
            Type itemType = Object.class;
            if (genericType instanceof ParameterizedType) {
                itemType = ((ParameterizedType) genericType).getActualTypeArguments()[0];
            }
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                Object item = array.opt(i);
                if (itemType instanceof Class && itemType != Object.class) {
                    list.add(convert(item, (Class<?>) itemType, itemType));
                } else if (item instanceof JSONObject || item instanceof JSONArray) {
                    // With no element type (a raw List) nested JSON is kept as its text.
                    list.add(item.toString());
                } else {
                    list.add(item == JSONObject.NULL ? null : item);
                }
            }
            return list;
        }
        if (!(value instanceof JSONObject)) {
            return null;
        }
        return toBean((JSONObject) value, type);
    }

    private static Object toBean(JSONObject json, Class<?> type) throws Exception {
        try {
            Constructor<?> own = type.getDeclaredConstructor(JSONObject.class);
            own.setAccessible(true);
            return own.newInstance(json);
        } catch (NoSuchMethodException e) {
            // filled field by field below
        }
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object bean = constructor.newInstance();
        for (Field field : type.getFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                continue;
            }
            String key = keyOf(field);
            if (!json.has(key)) {
                continue;
            }
            try {
                Object value = convert(json.opt(key), field.getType(), field.getGenericType());
                if (value != null || !field.getType().isPrimitive()) {
                    field.set(bean, value);
                }
            } catch (Exception e) {
                SinkLog.w(TAG, "field " + key + " of " + type.getSimpleName() + " skipped: " + e);
            }
        }
        return bean;
    }
}
