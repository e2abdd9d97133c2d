package flipboard.json;

import android.os.Bundle;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

// all json objects are string-keys maps
public final class FLObject extends LinkedHashMap<String, Object> {
	private static final Integer ZERO_INTEGER = new Integer(0);
	private static final Boolean FALSE_BOOLEAN = Boolean.valueOf(false);

	public FLObject() {}
	
	/**
	 * Bundle keys go through putByPath, so a key "a.b" becomes a nested FLObject under "a". Null
	 * keys and null values are dropped.
	 */
	public FLObject(Bundle b) {
		for (String key: b.keySet()) {
			if (key != null) {
				Object value = b.get(key);
				if (value != null) {
					putByPath(key, value);
				}
			}
		}
	}
	
	public FLObject(FLObject copy) {
		super(copy);
	}
	
	/** collection-like constructor: FLObject("key1", value1, "key2", value2, ...)
	 * constructs a FLObject with keys/values initialized */
	public FLObject(String firstKey, Object... keyValues) {
		// firstKey pairs with keyValues[0], then the rest are read as key/value pairs. For
		// example, FLObject("a", 1, "b", 2) stores a=1 and b=2. An odd-length tail throws
		// ArrayIndexOutOfBoundsException.
		putByPath(firstKey, keyValues[0]);
		for (int i = 1; i < keyValues.length; i += 2) {
			putByPath((String)keyValues[i], keyValues[i+1]);
		}
	}
	
	public final boolean hasKey(String path) {
		return findValue(path) != null;
	}
	
	public final Object getByPath(String path) {
		return findValue(path);
	}
	
	/**
	 * A literal key containing dots wins over nested lookup. "a.b" first tries the key "a.b", then
	 * walks into "a" and looks up "b". A leading dot or no dot ends the search with null. A
	 * non-object on the way throws.
	 */
	private Object findValue(String path) {
		LinkedHashMap<String, Object> obj = this;
		for(;;) {
			Object v = obj.get(path);
			if (v != null) return v;
			int dot = path.indexOf('.');
			// dot == 0 would ask for the empty key, so it is treated as missing.
			if (dot <= 0) return null;
			v = obj.get(path.substring(0, dot));
			if (v == null) return null;
			if (!(v instanceof FLObject)) throw new RuntimeException("invalid deferencing of " + path + ", " + v);
			obj = (FLObject)v;
			path = path.substring(dot + 1);
		}
	}
	
	/** returns the bool for key or false if key is missing */
	public final boolean getBoolean(String path) {
		return getBooleanOr(path, false);
	}

	/** returns the bool for key or def if key is missing */
	public final boolean getBooleanOr(String path, boolean def) {
		Object v = findValue(path);
		if (v != null) {
			if (v instanceof Boolean) return ((Boolean)v).booleanValue();
			// Any string other than exactly "true" reads as false.
			if (v instanceof String) return "true".equals(v);
			throw new ClassCastException("get " + path + ", expected boolean, got " + v.getClass().getName());
		}
		return def;
	}

	/** returns the int for key or 0 if key is missing */
	public final int getInt(String path) {
		Object v = findValue(path);
		if (v == null) return 0;
		if (v instanceof Number) return ((Number)v).intValue();
		// A non-numeric string throws NumberFormatException.
		if (v instanceof String) return Integer.parseInt((String)v);
		throw new ClassCastException("get " + path + ", expected int, got " + v.getClass().getName());
	}

	/** returns the string for key, converting values (using toString()) if necessary or null if key is missing */
	public final String getString(String path) {
		return getStringOr(path, null);
	}

	/** returns the string for key, converting values (using toString()) if necessary or def if key is missing */
	public final String getStringOr(String path, String def) {
		Object v = findValue(path);
		return v != null? v.toString() : def;
	}

	/** returns the FLObject for key or null if key is missing */
	public final FLObject getObject(String path) {
		Object v = findValue(path);
		if (v == null) return null;
		if (v instanceof FLObject) return (FLObject)v;
		throw new ClassCastException("get " + path + ", expected FLObject, got " + v.getClass().getName());
	}
	
	/** returns the FLList<FLObject> for key or null if key is missing */
	@SuppressWarnings("unchecked")
	public final List<FLObject> getList(String path) {
		Object v = findValue(path);
		if (v == null) return null;
		// The element type is not checked, so a list of strings is returned as List<FLObject>.
		if (v instanceof List<?>) return (List<FLObject>)v;
		throw new ClassCastException("get " + path + ", expected FLList, got " + v.getClass().getName());
	}

	/**
	 * Intermediate segments that are missing or are not FLObjects are replaced with a new
	 * FLObject. Any value stored there before is lost.
	 */
	public final FLObject putByPath(String path, Object value) {
		int dot = path.indexOf('.');
		if (dot < 0) super.put(path, value);
		else {
			// check if we have a sub object
			Object x = super.get(path.substring(0, dot));
			if (!(x instanceof FLObject)) {
				x = new FLObject();
				super.put(path.substring(0, dot), x);
			}
			((FLObject)x).putByPath(path.substring(dot + 1), value);
		}
		return this;
	}
	
	/** null, empty, zero or false values remove the key instead of being stored (same as missing value) */
	public final FLObject putOrRemove(String path, Object value) {
		// Integer, Long, Float and Double zeros, the empty string and false are all treated as
		// missing. Other Number types, such as Short, are stored even when they are zero.
		if (value == null || "".equals(value) || ZERO_INTEGER.equals(value) || FALSE_BOOLEAN.equals(value)
				|| value instanceof Number && (value instanceof Long && ((Number)value).longValue() == 0 || value instanceof Float && ((Number)value).floatValue() == 0 || value instanceof Double && ((Number)value).doubleValue() == 0)) {
			// This removes the top-level key named path, then the nested value the path points to.
			super.remove(path);
			int dot = path.indexOf('.');
			if (dot >= 0) {
				Object x = super.get(path.substring(0, dot));
				if (x instanceof FLObject) ((FLObject)x).putOrRemove(path.substring(dot + 1), null);
			}
			return this;
		} else
			return putByPath(path, value);
	}
	
	/** recursiveHash for maps, lists and arrays. */
	@Override
	public final int hashCode() {
		return hashOf(this, null);
	}
	
	/**
	 * Lists and arrays weight each element by its 1-based position, so order changes the hash. Map
	 * entries are XORed, so their order does not. Map keys must be Strings, or the cast throws.
	 * Keys in ignoreKeys are skipped at every depth.
	 */
	private static int hashOf(Object o, HashSet<String> ignoreKeys) {
		int h = 0x2EAB123A;
		if (o == null) {
			// null gets a fixed value so that null elements still contribute to the hash.
			h = 0x31231231;
		} else if (o instanceof Iterable) {
			int index = 0;
			for (Object x: (Iterable<?>)o) h ^= ++index * hashOf(x, ignoreKeys);
		} else if (o instanceof Map) {
			h = 0xE219231F;
			Map<?, ?> map = ((Map<?, ?>)o);
			for (Map.Entry<?, ?> e: map.entrySet()) {
				if (ignoreKeys == null || !ignoreKeys.contains(e.getKey())) {
					h ^= ((String)e.getKey()).hashCode() * hashOf(e.getValue(), ignoreKeys);
				}
			}
		} else if (o instanceof Object[]) {
			int index = 0;
			for (Object x: (Object[])o) h ^= ++index * hashOf(x, ignoreKeys);
		} else
			h = o.hashCode();
		return h;
	}
	
	@Override
	public final String toString() {
		return JSONSerializerBase.toJsonString(this);
	}
}
