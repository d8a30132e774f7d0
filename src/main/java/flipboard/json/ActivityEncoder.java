/*
 * Writes values as compact UTF-8 JSON through a Utf8Writer. writeValue(Object) works out the type
 * at run time and recurses into maps, collections and arrays; strings go to the String overload,
 * which quotes and escapes them. encode collects the output in memory through JsonSerializer and
 * decodes it as UTF-8. writeFieldName and writeChar let callers write the members of an object one
 * at a time.
 */
package flipboard.json;

import flipboard.model.ModelBase;
import flipboard.tracking.Utf8Writer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Writes compact JSON: strings, numbers, booleans, null, maps and collections. JsonSerializer adds
 * the model types on top.
 */
public class ActivityEncoder {

    /** Written as the JSON literal null. */
    public static final Object NULL_LITERAL = new Object();

    protected final Utf8Writer out;

    public ActivityEncoder(Utf8Writer out) {
        this.out = out;
    }

    /** The JSON text of any value the serializer knows. */
    public static String encode(Object o) {
        // The buffer grows past 600 bytes as needed; 600 is only its starting size.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(600);
        try {
            // The subclass is used so that model types it knows get their own fields before
            // falling back to this class.
            new JsonSerializer(bytes).writeValue(o);
        } catch (IOException e) {
            // a ByteArrayOutputStream does not fail
            throw new IllegalStateException(e);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    public void writeValue(Object o) throws IOException {
        // NULL_LITERAL is compared by identity, so only that one instance is written as null.
        if (o == null || o == NULL_LITERAL) {
            out.write("null");
        } else if (o instanceof CharSequence) {
            // toString has the static type String, so this calls the escaping String overload, not
            // this method again.
            writeValue(o.toString());
        } else if (o instanceof Number || o instanceof Boolean) {
            out.write(o.toString());
        } else if (o instanceof Map) {
            writeChar('{');
            // The running index lets writeFieldName put a comma before every member but the first.
            int i = 0;
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) o).entrySet()) {
                // Keys of any type become their text; a null key is written as "null".
                writeFieldName(i++, String.valueOf(entry.getKey()));
                writeValue(entry.getValue());
            }
            writeChar('}');
        } else if (o instanceof Collection) {
            writeChar('[');
            int i = 0;
            for (Object item : (Collection<?>) o) {
                if (i++ > 0)
                    writeChar(',');
                writeValue(item);
            }
            writeChar(']');
        } else if (o instanceof Object[]) {
            // An object array is written the same way as a list of its elements.
            writeValue(Arrays.asList((Object[]) o));
        } else if (o instanceof ModelBase) {
            // A model type the serializer has no fields for; its own toString would come back here.
            writeValue(o.getClass().getSimpleName());
        } else {
            // Any other type is written as the quoted text of its toString.
            writeValue(o.toString());
        }
    }

    public final void writeValue(String s) throws IOException {
        if (s == null) {
            out.write("null");
            return;
        }
        writeChar('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': out.write("\\\""); break;
                case '\\': out.write("\\\\"); break;
                case '\n': out.write("\\n"); break;
                case '\r': out.write("\\r"); break;
                case '\t': out.write("\\t"); break;
                default:
                    // Control characters and the halves of a surrogate pair go out as escapes.
                    if (c < 0x20 || Character.isSurrogate(c))
                        out.write(String.format("\\u%04x", (int) c));
                    else
                        out.write(c);
            }
        }
        writeChar('"');
    }

    public final void writeValue(boolean b) throws IOException {
        out.write(b ? "true" : "false");
    }

    public final void writeValue(int i) throws IOException {
        out.write(Integer.toString(i));
    }

    public final void writeValue(long l) throws IOException {
        out.write(Long.toString(l));
    }

    public final void writeValue(float f) throws IOException {
        out.write(Float.toString(f));
    }

    public final void writeValue(double d) throws IOException {
        out.write(Double.toString(d));
    }

    public final void writeChar(char c) throws IOException {
        out.write(c);
    }

    /** Writes the member's name and colon, after a comma unless it is the object's first. */
    public final void writeFieldName(int index, String name) throws IOException {
        // Index 0 gets no comma, so {"a":1,"b":2} comes from indices 0 and 1.
        if (index > 0)
            writeChar(',');
        writeValue(name);
        writeChar(':');
    }

    public final void writeStrings(List<String> strings) throws IOException {
        writeValue((Object) strings);
    }

    /** Writes a value whose type is known only at run time. */
    public final void writeAnyValue(Object o) throws IOException {
        writeValue(o);
    }
}
