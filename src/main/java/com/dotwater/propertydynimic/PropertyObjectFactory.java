/*
 * Builds PropertyObject models as dynamic proxies over a map of fields. fromJson copies a JSON
 * object's top-level entries into a fresh map, and create wraps any map so each access_ call reads
 * or writes it under a lock on that map. Reads go through convert, which coerces a stored value to
 * the method's return type or falls back to the caller's default. createList and parseList apply
 * fromJson to each object in a JSON array.
 */
package com.dotwater.propertydynimic;

import com.dotwater.propertydynimic.data.PropertyObject;
import com.dotwater.propertydynimic.data.PropertyObjectList;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Makes PropertyObject models over JSON: each access_name(value, mode) of the model's interface
 * reads (mode 1) or writes (mode 2) the JSON field "name", the read value converted to the
 * method's return type, and value returned when the field is missing or cannot be converted.
 */
public class PropertyObjectFactory {

    /** A list of models. */
    public static class PropertyObjectListImpl extends ArrayList<PropertyObject> implements PropertyObjectList {
    }

    /** A model of the given interface over the object's fields (a copy: writes stay in the model). */
    public static <T extends PropertyObject> T fromJson(JSONObject json, Class<T> type) {
        final Map<String, Object> fields = new HashMap<>();
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                fields.put(k, json.opt(k));
            }
        }
        return create(fields, type);
    }

    public static <T extends PropertyObject> T create(final Map<String, Object> fields, final Class<T> type) {
        // The proxy implements only the given interface. All its state lives in the captured map,
        // so proxies made over the same map share their fields.
        Object proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object self, Method method, Object[] args) {
                String name = method.getName();
                // Only calls shaped as access_name(value, Number) are property calls; the name
                // after the prefix is the key, e.g. access_title works on "title".
                if (name.startsWith("access_") && args != null && args.length == 2 && args[1] instanceof Number) {
                    String key = name.substring("access_".length());
                    int mode = ((Number) args[1]).intValue();
                    synchronized (fields) {
                        // A write stores the value as given, with no conversion, and returns it;
                        // any mode other than MODE_SET reads.
                        if (mode == PropertyObject.MODE_SET) {
                            fields.put(key, args[0]);
                            return args[0];
                        }
                        Object value = fields.get(key);
                        // A missing key or a JSON null yields the caller's default.
                        return value == null || value == JSONObject.NULL ? args[0]
                                : convert(value, method.getReturnType(), args[0]);
                    }
                }
                if (name.equals("toString") && (args == null || args.length == 0)) {
                    return type.getSimpleName() + fields;
                }
                if (name.equals("hashCode") && (args == null || args.length == 0)) {
                    return System.identityHashCode(self);
                }
                if (name.equals("equals") && args != null && args.length == 1) {
                    return self == args[0];
                }
                // Any other method returns its type's zero value, since a proxy returning null for
                // a primitive return type throws NullPointerException.
                return defaultOf(method.getReturnType());
            }
        });
        return type.cast(proxy);
    }

    public static <T extends PropertyObject> PropertyObjectListImpl createList(JSONArray array, Class<T> type) {
        PropertyObjectListImpl list = new PropertyObjectListImpl();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject gives null for non-object elements, so [{"a":1}, 5, null] yields a
                // one-item list.
                JSONObject o = array.optJSONObject(i);
                if (o != null) {
                    list.add(fromJson(o, type));
                }
            }
        }
        return list;
    }

    public static <T extends PropertyObject> PropertyObjectList parseList(JSONArray array, Class<T> type) {
        return createList(array, type);
    }

    static Object convert(Object value, Class<?> type, Object def) {
        try {
            if (type == String.class) {
                return String.valueOf(value);
            }
            if (type == boolean.class || type == Boolean.class) {
                if (value instanceof Boolean) {
                    return value;
                }
                String s = String.valueOf(value).trim();
                // Only "1" and "true" (in any case) are true: Integer 1 gives true, but Double 1.0
                // prints as "1.0" and gives false.
                return "1".equals(s) || "true".equalsIgnoreCase(s);
            }
            // isInstance is always false for primitive classes, so int and the other primitives
            // fall through to numeric conversion, even for matching boxed values.
            if (type.isInstance(value)) {
                return value;
            }
            // Text is parsed as a double first: "12" gives 12.0, then 12 for int, while "abc"
            // throws and the default is returned.
            Number n = value instanceof Number ? (Number) value : Double.valueOf(String.valueOf(value).trim());
            if (type == int.class || type == Integer.class) {
                return n.intValue();
            }
            if (type == long.class || type == Long.class) {
                // Long text goes through parseLong, so values above 2^53 keep digits a double
                // would round away; "1.5e3" fails that and falls back to the double, giving 1500.
                return value instanceof Number ? n.longValue() : parseLong(String.valueOf(value).trim());
            }
            if (type == double.class || type == Double.class) {
                return n.doubleValue();
            }
            if (type == float.class || type == Float.class) {
                return n.floatValue();
            }
            if (type == short.class || type == Short.class) {
                return n.shortValue();
            }
            if (type == byte.class || type == Byte.class) {
                return n.byteValue();
            }
        } catch (NumberFormatException e) {
            return def;
        }
        // Reached only when the value was numeric or parsable but the type is none of those
        // handled above, such as char; the value is kept only if it already has that type.
        return type.isInstance(value) ? value : def;
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return (long) Double.parseDouble(s);
        }
    }

    /**
     * Supplies the zero value of each primitive return type, boxed as that exact wrapper, and null
     * for object types and void.
     */
    static Object defaultOf(Class<?> type) {
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return '\0';
        }
        // convert turns Integer 0 into the matching wrapper, e.g. Long 0 for long, so the proxy's
        // unboxing succeeds.
        return convert(0, type, null);
    }
}
