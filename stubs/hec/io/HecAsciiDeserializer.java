/* Stand-in for the host framework's ASCII deserializer: reads what HecAsciiSerializer wrote back into an object's fields. */
package hec.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HecAsciiDeserializer {

    private final BufferedReader _in;
    private final List<Object> _objects = new ArrayList<>();

    public HecAsciiDeserializer(BufferedReader in) {
        _in = in;
    }

    /** Sets the object's fields from the text; false when there is no object there or it cannot be read. */
    public boolean deserializeObject(Object obj) {
        try {
            String line = _in.readLine();
            if (line == null || !line.startsWith("O ")) {
                return false;
            }
            _objects.add(obj);
            readFields(obj);
            return true;
        } catch (IOException | ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    private String next() throws IOException {
        String line = _in.readLine();
        if (line == null) {
            throw new IOException("Unexpected end of the serialized data");
        }
        return line;
    }

    private void readFields(Object obj) throws IOException, ReflectiveOperationException {
        for (String line = next(); !line.equals("."); line = next()) {
            String name = line.substring(2);
            Object value = read(next());
            Field f = field(obj, name.substring(0, name.indexOf('#')), name.substring(name.indexOf('#') + 1));
            if (f != null && obj != null) {
                f.setAccessible(true);
                try {
                    if (obj instanceof AsciiSerializable) {
                        ((AsciiSerializable) obj).setFieldObject(f, value);
                    } else {
                        f.set(obj, value);
                    }
                } catch (IllegalArgumentException e) {
                    // a value of another type than the field's now: the field keeps its value
                }
            }
        }
    }

    /** The field declared by the class in the object's classes, or null. */
    private static Field field(Object obj, String className, String name) {
        for (Class<?> c = obj == null ? null : obj.getClass(); c != null; c = c.getSuperclass()) {
            if (c.getName().equals(className)) {
                try {
                    return c.getDeclaredField(name);
                } catch (NoSuchFieldException e) {
                    return null;
                }
            }
        }
        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object read(String line) throws IOException, ReflectiveOperationException {
        char tag = line.charAt(0);
        String rest = line.length() > 2 ? line.substring(2) : "";
        switch (tag) {
            case 'N':
                return null;
            case 'S':
                return unescape(rest);
            case 'I':
                return Integer.valueOf(rest);
            case 'J':
                return Long.valueOf(rest);
            case 'D':
                return Double.valueOf(rest);
            case 'F':
                return Float.valueOf(rest);
            case 'Z':
                return Boolean.valueOf(rest);
            case 'H':
                return Short.valueOf(rest);
            case 'B':
                return Byte.valueOf(rest);
            case 'C':
                return (char) Integer.parseInt(rest);
            case 'E':
                return Enum.valueOf((Class<Enum>) Class.forName(rest.substring(0, rest.indexOf(' '))), rest.substring(rest.indexOf(' ') + 1));
            case 'R':
                return _objects.get(Integer.parseInt(rest));
            default:
                break;
        }
        String[] parts = rest.split(" ");
        Class<?> c = Class.forName(parts[0]);
        int n = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
        if (tag == 'A') {
            Object array = Array.newInstance(c.getComponentType(), n);
            _objects.add(array);
            for (int i = 0; i < n; i++) {
                Object v = read(next());
                if (v != null || !c.getComponentType().isPrimitive()) {
                    Array.set(array, i, v);
                }
            }
            return array;
        }
        if (tag == 'L') {
            Collection coll = (Collection) create(c, Set.class.isAssignableFrom(c) ? LinkedHashSet.class : ArrayList.class);
            _objects.add(coll);
            for (int i = 0; i < n; i++) {
                coll.add(read(next()));
            }
            return coll;
        }
        if (tag == 'M') {
            Map map = (Map) create(c, LinkedHashMap.class);
            _objects.add(map);
            for (int i = 0; i < n; i++) {
                Object key = read(next());
                map.put(key, read(next()));
            }
            return map;
        }
        Object obj = create(c, null);
        _objects.add(obj);
        readFields(obj);
        return obj;
    }

    /** A new object of the class, or of the fallback class when it cannot be made (e.g. an unmodifiable list). */
    private static Object create(Class<?> c, Class<?> fallback) throws ReflectiveOperationException {
        try {
            Constructor<?> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            return k.newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            if (fallback == null) {
                throw e;
            }
            return fallback.getDeclaredConstructor().newInstance();
        }
    }

    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char e = s.charAt(++i);
                sb.append(e == 'n' ? '\n' : e == 'r' ? '\r' : e);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
