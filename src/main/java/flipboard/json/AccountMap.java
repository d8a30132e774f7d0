/*
 * Wraps a HashMap of JSON values with typed getters that take a key or a dotted path. getObject
 * resolves the path one map at a time, and every getter converts what it finds without throwing,
 * giving null, false or 0 when the value is missing or has the wrong type. set and putFlag write
 * plain top-level keys only. toString writes the whole map out through ActivityEncoder.encode.
 */
package flipboard.json;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A JSON object as a map. The getters take a key or a dotted path through nested objects, such as
 * "idioms.aphone", and convert the value found to the type asked for. toString gives the JSON text.
 */
public class AccountMap extends HashMap<String, Object> {

    public AccountMap() {
    }

    public AccountMap(Map<String, ?> map) {
        super(map);
    }

    /** Takes keys and values in turn: key, value, key, value... */
    public AccountMap(Object... keysAndValues) {
        // The bound i + 1 < length drops a trailing key that has no value, so ("a", 1, "b") gives
        // only {a=1}.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2)
            put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
    }

    /** The value at the key or dotted path, or null. */
    public final Object getObject(String path) {
        // An exact key is tried before the path is split, so a key stored with a literal dot, such
        // as "a.b", is still found.
        if (containsKey(path))
            return get(path);
        Object value = this;
        for (String key : path.split("\\.")) {
            // A step into a value that is not a Map ends the walk with null; for "a.b" where a is
            // a string, the result is null.
            if (!(value instanceof Map))
                return null;
            value = ((Map) value).get(key);
        }
        return value;
    }

    public final boolean has(String path) {
        return getObject(path) != null;
    }

    public final String getString(String path) {
        Object value = getObject(path);
        return value != null ? value.toString() : null;
    }

    public final boolean getBoolean(String path) {
        Object value = getObject(path);
        if (value instanceof Number)
            return ((Number) value).doubleValue() != 0;
        // Any non-number is judged by its text: "true" in any case gives true, and everything
        // else, null included, gives false.
        return value != null && Boolean.parseBoolean(value.toString());
    }

    public final long getLong(String path) {
        Object value = getObject(path);
        if (value instanceof Number)
            return ((Number) value).longValue();
        if (value != null) {
            try {
                // Text is parsed as a double and truncated, so "3.9" gives 3 and "abc" gives 0.
                return (long) Double.parseDouble(value.toString());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public final AccountMap getMap(String path) {
        Object value = getObject(path);
        // Only an AccountMap is returned; a nested plain Map that is some other class gives null.
        return value instanceof AccountMap ? (AccountMap) value : null;
    }

    public final <T> List<T> getList(String path) {
        Object value = getObject(path);
        return value instanceof List ? (List<T>) value : null;
    }

    public final void set(String key, Object value) {
        put(key, value);
    }

    /** Puts true under the key only when the flag is set. */
    public final void putFlag(String key, boolean flag) {
        // A false flag leaves the key absent, not set to false, so has(key) is then false.
        if (flag)
            put(key, Boolean.TRUE);
    }

    @Override
    public String toString() {
        return ActivityEncoder.encode(this);
    }
}
