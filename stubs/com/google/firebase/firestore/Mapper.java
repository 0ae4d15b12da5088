// Part of the Cloud Firestore stand-in (not served by any registry): value and POJO mapping, see README.
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Turns app values into stored values (and back); FieldValue.delete() is kept as a marker. */
final class Mapper {
    private Mapper() {
    }

    /**
     * A stored value for {@code value}: numbers widened, maps/lists/POJOs copied, server times filled.
     * Of a value already stored it makes a deep copy.
     */
    static Object encode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof Timestamp || value == FieldValue.DELETE) {
            return value;
        }
        if (value == FieldValue.SERVER_TIMESTAMP) {
            // The time comes from the client clock when the value is encoded. Firestore sets it on
            // the server when the write arrives. The @ServerTimestamp fill below works the same
            // way here.
            return Timestamp.now();
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Date) {
            return new Timestamp((Date) value);
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(e.getKey()), encode(e.getValue()));
            }
            return map;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object o : (Collection<?>) value) {
                list.add(encode(o));
            }
            return list;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        try {
            // Every declared field is written, private ones included. Firestore's mapper reads
            // only public fields and getters, so a private field without a getter is stored here
            // but not there.
            for (Field f : fields(value.getClass())) {
                Object v = f.get(value);
                if (v == null && f.isAnnotationPresent(ServerTimestamp.class)) {
                    v = Timestamp.now();
                }
                map.put(f.getName(), encode(v));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return map;
    }

    /** A new {@code type} from its no-arg constructor, with every stored key that names one of its fields. */
    static <T> T toObject(Map<String, Object> data, Class<T> type) {
        try {
            Constructor<T> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            T object = c.newInstance();
            for (Field f : fields(type)) {
                if (data.containsKey(f.getName())) {
                    Object v = convert(data.get(f.getName()), f.getType());
                    if (v != null || !f.getType().isPrimitive()) {
                        f.set(object, v);
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            throw new RuntimeException("Could not deserialize object of class " + type.getName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Object convert(Object v, Class<?> type) {
        if (v instanceof Number) {
            Number n = (Number) v;
            // Narrowing is silent here: a stored 3000000000 read into an int field becomes
            // -1294967296. Firestore throws when a number is out of the field's range.
            if (type == long.class || type == Long.class) return n.longValue();
            if (type == int.class || type == Integer.class) return n.intValue();
            if (type == double.class || type == Double.class) return n.doubleValue();
            if (type == float.class || type == Float.class) return n.floatValue();
            if (type == short.class || type == Short.class) return n.shortValue();
            if (type == byte.class || type == Byte.class) return n.byteValue();
        }
        if (v instanceof Timestamp && type == Date.class) {
            return ((Timestamp) v).toDate();
        }
        if (v instanceof Map && !type.isAssignableFrom(v.getClass())) {
            return toObject((Map<String, Object>) v, type);
        }
        return v;
    }

    /** Mapped fields of {@code type} and its supers: not static, not synthetic, not @Exclude; subclass wins. */
    private static List<Field> fields(Class<?> type) {
        List<Field> result = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()
                        || f.isAnnotationPresent(Exclude.class) || names.contains(f.getName())) {
                    continue;
                }
                f.setAccessible(true);
                names.add(f.getName());
                result.add(f);
            }
        }
        return result;
    }
}
