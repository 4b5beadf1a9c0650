package com.tapsdk.tapad;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Fills the public fields of an entity from the JSON keys that are their snake_case names
 * (trackId from track_id). Absent keys leave a field as it is.
 */
public final class JsonMapper {

    public static <T> T read(JSONObject json, Class<T> type) throws Exception {
        T entity = type.getDeclaredConstructor().newInstance();
        for (Field field : type.getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            String key = field.getName().replaceAll("([A-Z])", "_$1").toLowerCase(Locale.ROOT);
            Object value = json.opt(key);
            if (value != null && value != JSONObject.NULL) {
                field.set(entity, convert(value, field.getGenericType()));
            }
        }
        return entity;
    }

    private static Object convert(Object value, Type type) throws Exception {
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        if (raw == String.class) {
            return String.valueOf(value);
        } else if (raw == long.class || raw == Long.class) {
            return ((Number) value).longValue();
        } else if (raw == int.class || raw == Integer.class) {
            return ((Number) value).intValue();
        } else if (raw == float.class) {
            return ((Number) value).floatValue();
        }
        Type[] arguments = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments() : null;
        if (List.class.isAssignableFrom(raw)) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.get(i), arguments[0]));
            }
            return list;
        } else if (Map.class.isAssignableFrom(raw)) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, convert(object.get(key), arguments[1]));
            }
            return map;
        }
        return read((JSONObject) value, raw);
    }
}
