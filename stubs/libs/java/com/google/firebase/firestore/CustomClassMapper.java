// Part of the stand-in for Cloud Firestore (in-memory store); not the real library.
// Turns objects into stored values and back, the way Firestore's own mapper does: a POJO becomes
// a map of its properties (public getX()/isX() getters and public fields, names in lower camel
// case or as given by @PropertyName, @Exclude ones left out) and is rebuilt through its no-argument constructor with setX()
// setters or fields of those properties. Whole numbers are stored as Long, others as Double.
package com.google.firebase.firestore;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CustomClassMapper {

    private CustomClassMapper() {
    }

    static Object serialize(Object o) {
        if (o == null || o instanceof String || o instanceof Boolean || o instanceof FieldValue) {
            return o;
        }
        if (o instanceof Integer || o instanceof Long || o instanceof Short || o instanceof Byte) {
            return ((Number) o).longValue();
        }
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        if (o instanceof Enum) {
            return ((Enum<?>) o).name();
        }
        if (o instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) o).entrySet()) {
                map.put((String) entry.getKey(), serialize(entry.getValue()));
            }
            return map;
        }
        if (o instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object element : (Collection<?>) o) {
                list.add(serialize(element));
            }
            return list;
        }
        // Every other type, arrays included, is read as a bean here: an array gives an empty map,
        // and a Date or DocumentReference gives a map of its getters, whereas Firestore throws for
        // arrays and stores those types as they are.
        Map<String, Object> map = new LinkedHashMap<>();
        try {
            for (Map.Entry<String, Object> property : properties(o.getClass()).entrySet()) {
                Object member = property.getValue();
                Object value = member instanceof Method ? ((Method) member).invoke(o) : ((Field) member).get(o);
                map.put(property.getKey(), serialize(value));
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not serialize object of type " + o.getClass().getName(), e);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    static <T> T convertToCustomClass(Object o, Class<T> type) {
        return (T) deserialize(o, type);
    }

    private static Object deserialize(Object o, Type type) {
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            Class<?> raw = (Class<?>) parameterized.getRawType();
            Type[] args = parameterized.getActualTypeArguments();
            if (o != null && Collection.class.isAssignableFrom(raw)) {
                List<Object> list = new ArrayList<>();
                for (Object element : (List<?>) o) {
                    list.add(deserialize(element, args[0]));
                }
                return list;
            }
            if (o != null && Map.class.isAssignableFrom(raw)) {
                Map<String, Object> map = new HashMap<>();
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) o).entrySet()) {
                    map.put((String) entry.getKey(), deserialize(entry.getValue(), args[1]));
                }
                return map;
            }
            return deserialize(o, raw);
        }
        if (!(type instanceof Class)) {
            return o;
        }
        Class<?> c = (Class<?>) type;
        if (o == null || c == Object.class) {
            return o;
        }
        if (c == long.class || c == Long.class) return ((Number) o).longValue();
        // intValue() keeps only the low 32 bits of a larger stored number, unlike Firestore, which
        // throws when the value is out of int range.
        if (c == int.class || c == Integer.class) return ((Number) o).intValue();
        if (c == double.class || c == Double.class) return ((Number) o).doubleValue();
        if (c == float.class || c == Float.class) return ((Number) o).floatValue();
        if (c == boolean.class || c == Boolean.class) return (Boolean) o;
        if (c == String.class) return (String) o;
        if (c.isEnum()) {
            for (Object constant : c.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(o)) return constant;
            }
            throw new RuntimeException("Could not find enum value of " + c.getName() + " for value \"" + o + "\"");
        }
        if (Collection.class.isAssignableFrom(c)) return new ArrayList<>((List<?>) o);
        if (Map.class.isAssignableFrom(c)) return new HashMap<>((Map<?, ?>) o);
        try {
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object result = constructor.newInstance();
            Map<String, Object> properties = properties(c);
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) o).entrySet()) {
                String name = (String) entry.getKey();
                // Stored keys with no matching property are skipped silently here, while Firestore
                // logs a warning for each unless the class is marked @IgnoreExtraProperties.
                if (!properties.containsKey(name)) {
                    continue;
                }
                Method setter = setter(c, name);
                if (setter != null) {
                    setter.setAccessible(true);
                    setter.invoke(result, deserialize(entry.getValue(), setter.getGenericParameterTypes()[0]));
                } else {
                    Field field = field(c, name);
                    if (field != null) {
                        field.setAccessible(true);
                        field.set(result, deserialize(entry.getValue(), field.getGenericType()));
                    }
                }
            }
            return result;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object. Class " + c.getName()
                    + " needs a no-argument constructor", e);
        }
    }

    /** Property name -> its getter (Method) or, without one, its public field (Field). */
    private static Map<String, Object> properties(Class<?> c) {
        Map<String, Object> properties = new LinkedHashMap<>();
        for (Field field : c.getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isAnnotationPresent(Exclude.class)) {
                properties.put(name(field, field.getName()), field);
            }
        }
        for (Method method : c.getMethods()) {
            String name = method.getName();
            boolean getter = (name.startsWith("get") && name.length() > 3)
                    || (name.startsWith("is") && name.length() > 2 && method.getReturnType() == boolean.class);
            if (getter && method.getParameterTypes().length == 0 && method.getReturnType() != void.class
                    && !Modifier.isStatic(method.getModifiers()) && method.getDeclaringClass() != Object.class) {
                String property = name(method, propertyName(name.substring(name.startsWith("get") ? 3 : 2)));
                if (method.isAnnotationPresent(Exclude.class)) {
                    properties.remove(property);
                } else {
                    properties.put(property, method);
                }
            }
        }
        return properties;
    }

    /** "URL" -> "url", "LastMessage" -> "lastMessage": leading capitals are lowered. */
    private static String propertyName(String suffix) {
        char[] chars = suffix.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    private static String name(AnnotatedElement member, String defaultName) {
        PropertyName annotation = member.getAnnotation(PropertyName.class);
        return annotation != null ? annotation.value() : defaultName;
    }

    private static Method setter(Class<?> c, String property) {
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Method method : k.getDeclaredMethods()) {
                String name = method.getName();
                if (name.startsWith("set") && name.length() > 3 && method.getParameterTypes().length == 1
                        && !Modifier.isStatic(method.getModifiers()) && !method.isAnnotationPresent(Exclude.class)
                        && name(method, propertyName(name.substring(3))).equals(property)) {
                    return method;
                }
            }
        }
        return null;
    }

    private static Field field(Class<?> c, String property) {
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field field : k.getDeclaredFields()) {
                if (name(field, field.getName()).equals(property) && !Modifier.isStatic(field.getModifiers())
                        && !field.isAnnotationPresent(Exclude.class)) {
                    return field;
                }
            }
        }
        return null;
    }
}
