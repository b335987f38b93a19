/* Stand-in for the host framework's ASCII serializer: writes an object's fields, and the data objects, arrays, lists and maps they hold, as lines of text that HecAsciiDeserializer reads back. */
package hec.io;

import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class HecAsciiSerializer {

    /** Packages of the program and of its data classes (and the watershed layers the program's managers extend), whose fields are written; the host framework's and the platform's are not. */
    private static final String[] DATA_PACKAGES = {"hec2.fia.", "hec.fia.", "hec.lang.", "hec.model.", "hec.heclib.", "hec.io.", "hec.util.", "hec.data.", "hec2.watershed."};

    private final BufferedWriter _out;
    private final Map<Object, Integer> _ids = new IdentityHashMap<>();

    public HecAsciiSerializer(BufferedWriter out) {
        _out = out;
    }

    /** Writes the object; false when writing fails. */
    public boolean serializeObject(Object obj) {
        try {
            write(obj);
            _out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void write(Object v) throws IOException {
        if (v == null || !supported(v)) {
            line("N");
        } else if (v instanceof String) {
            line("S " + ((String) v).replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r"));
        } else if (v instanceof Enum) {
            line("E " + ((Enum<?>) v).getDeclaringClass().getName() + " " + ((Enum<?>) v).name());
        } else if (v instanceof Character) {
            line("C " + (int) (Character) v);
        } else if (BOXES.containsKey(v.getClass())) {
            line(BOXES.get(v.getClass()) + " " + v);
        } else if (_ids.containsKey(v)) {
            line("R " + _ids.get(v));
        } else {
            _ids.put(v, _ids.size());
            Class<?> c = v.getClass();
            if (c.isArray()) {
                int n = Array.getLength(v);
                line("A " + c.getName() + " " + n);
                for (int i = 0; i < n; i++) {
                    write(Array.get(v, i));
                }
            } else if (v instanceof Collection) {
                line("L " + c.getName() + " " + ((Collection<?>) v).size());
                for (Object o : (Collection<?>) v) {
                    write(o);
                }
            } else if (v instanceof Map) {
                line("M " + c.getName() + " " + ((Map<?, ?>) v).size());
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    write(e.getKey());
                    write(e.getValue());
                }
            } else {
                line("O " + c.getName());
                for (Field f : fields(c)) {
                    Object value = v instanceof AsciiSerializable ? ((AsciiSerializable) v).getFieldObject(f) : get(v, f);
                    if (value == null || supported(value)) {
                        line("F " + f.getDeclaringClass().getName() + "#" + f.getName());
                        write(value);
                    }
                }
                line(".");
            }
        }
    }

    private void line(String s) throws IOException {
        _out.write(s);
        _out.newLine();
    }

    static final Map<Class<?>, String> BOXES = Map.of(Integer.class, "I", Long.class, "J", Double.class, "D", Float.class, "F",
            Boolean.class, "Z", Short.class, "H", Byte.class, "B");

    /** Values written: text, numbers, enums, arrays, collections, maps, and data objects that can be made again (no-argument constructor). */
    private static boolean supported(Object v) {
        Class<?> c = v.getClass();
        if (v instanceof String || v instanceof Enum || v instanceof Character || BOXES.containsKey(c) || c.isArray()
                || v instanceof Collection || v instanceof Map) {
            return true;
        }
        if (!(v instanceof AsciiSerializable) && !dataClass(c)) {
            return false;
        }
        try {
            c.getDeclaredConstructor();
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    private static boolean dataClass(Class<?> c) {
        for (String p : DATA_PACKAGES) {
            if (c.getName().startsWith(p)) {
                return true;
            }
        }
        return false;
    }

    /** The non-static, non-transient fields of the object's data classes, made accessible. */
    private static List<Field> fields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            if (!dataClass(c)) {
                continue;
            }
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static Object get(Object obj, Field f) {
        try {
            return f.get(obj);
        } catch (IllegalAccessException e) {
            return null;
        }
    }
}
