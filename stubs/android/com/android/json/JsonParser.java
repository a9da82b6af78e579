/*
 * Replacement of the app's in-house library (com.android.*, not served by any registry):
 * maps JSON text (org.json) to beans, string maps and lists by field name, and beans back to JSON.
 * Values landing in String fields or map entries are kept as text: numbers and booleans as written,
 * nested objects and arrays as their compact JSON text.
 */
package com.android.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JsonParser {

    /** The object's keys set into the declared fields of a new cls (superclasses too); null for null or invalid text. */
    public static <T> T parseJSONObject(Class<T> cls, String json) {
        if (json == null) {
            return null;
        }
        try {
            return toBean(cls, new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    /** The object's entries as text; empty for null or invalid text. */
    public static Map<String, String> parseJSONObject(String json) {
        Map<String, String> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, text(object.get(key)));
            }
        } catch (JSONException e) {
            map.clear();
        }
        return map;
    }

    /** The array's elements as cls (String.class gives their text); empty for null, "" or invalid text. */
    public static <T> List<T> parseJSONArray(Class<T> cls, String json) {
        List<T> list = new ArrayList<>();
        if (json == null || json.isEmpty()) {
            return list;
        }
        try {
            fill(list, cls, new JSONArray(json));
        } catch (JSONException e) {
            list.clear();
        }
        return list;
    }

    /** A bean (its fields, superclasses too), map or list as JSON text. */
    public static String parseObject(Object object) {
        try {
            return String.valueOf(toJson(object));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String text(Object value) {
        return value == JSONObject.NULL ? null : value.toString();
    }

    private static <T> T toBean(Class<T> cls, JSONObject object) throws JSONException {
        T bean;
        try {
            Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + cls, e);
        }
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.isSynthetic()
                        || !object.has(field.getName()) || object.isNull(field.getName())) {
                    continue;
                }
                Object value = convert(object.get(field.getName()), field.getType(), field.getGenericType());
                if (value == null) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    field.set(bean, value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return bean;
    }

    @SuppressWarnings("unchecked")
    private static <T> void fill(List<T> list, Class<T> cls, JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            Object element = array.get(i);
            list.add(element == JSONObject.NULL ? null : (T) convert(element, cls, cls));
        }
    }

    /** value as type; null when it does not fit (the field keeps its value). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(Object value, Class<?> type, Type generic) throws JSONException {
        if (type == String.class || type == Object.class) {
            return value.toString();
        }
        String s = value.toString();
        try {
            if (type == int.class || type == Integer.class) {
                return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(s.trim());
            }
        } catch (NumberFormatException e) {
            return null;
        }
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(s.trim());
        }
        if (List.class.isAssignableFrom(type) && value instanceof JSONArray) {
            Class<?> element = String.class;
            if (generic instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) generic).getActualTypeArguments()[0];
                if (argument instanceof Class) {
                    element = (Class<?>) argument;
                }
            }
            List list = new ArrayList();
            fill(list, element, (JSONArray) value);
            return list;
        }
        if (value instanceof JSONObject) {
            return toBean(type, (JSONObject) value);
        }
        return null;
    }

    private static Object toJson(Object value) throws JSONException {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                object.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
            }
            return object;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object element : (Collection<?>) value) {
                array.put(toJson(element));
            }
            return array;
        }
        JSONObject object = new JSONObject();
        for (Class<?> c = value.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    object.put(field.getName(), toJson(field.get(value)));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return object;
    }
}
