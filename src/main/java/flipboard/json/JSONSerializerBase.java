/*
 * Writes Java values as JSON text to a UTF8StreamWriter, one token at a time with no intermediate
 * tree. writeValue is the entry point: it dispatches on runtime type and recurses into Iterables,
 * Maps and Object arrays, while writeString, writeLong, writeDouble and writeBoolean produce the
 * leaves. All output goes to the single writer given at construction, and writeLong reuses one
 * scratch buffer per instance. Types the dispatch does not recognise reach writeUnsupported, which
 * throws here but can be overridden. toJsonBytes and toJsonString run the concrete JSONSerializer
 * over an in-memory stream.
 */
package flipboard.json;

import flipboard.io.UTF8StreamWriter;
import flipboard.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class JSONSerializerBase {
    /**
     * getBytes uses the platform default charset; these tokens contain only plain ASCII letters.
     */
    protected static final byte[] FALSE_BYTES = "false".getBytes();
    protected static final byte[] NULL_BYTES = "null".getBytes();
    protected static final byte[] TRUE_BYTES = "true".getBytes();
    protected static final char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    /**
     * Scratch space for writeLong. At 64 bytes it exceeds the 19 digits of the largest long, and
     * every call on this instance reuses it.
     */
    final byte[] buffer = new byte[64];
    final UTF8StreamWriter writer;

    protected JSONSerializerBase(UTF8StreamWriter utf8StreamWriter) {
        this.writer = utf8StreamWriter;
    }

    /**
     * Goes straight to writer.out, bypassing the writer methods that writeBytes and writeDouble
     * call.
     */
    final void writeChar(char c) throws IOException {
        this.writer.out.write(c);
    }

    final void writeBytes(byte[] bytes) throws IOException {
        this.writer.writeBytes(bytes);
    }

    /**
     * Emits a comma before every key except the first (index 0), then the quoted key and a colon.
     * Characters are copied as-is with no escaping, unlike the keys that writeObject sends through
     * writeString. Example: index 1 and key id give ,"id":
     */
    final void writeKey(int index, String key) throws IOException {
        if (index > 0) {
            writeChar(',');
        }
        writeChar('\"');
        int length = key.length();
        for (int i = 0; i < length; i++) {
            writeChar(key.charAt(i));
        }
        writeChar('\"');
        writeChar(':');
    }

    final void writeBoolean(boolean value) throws IOException {
        if (value) {
            writeBytes(TRUE_BYTES);
        } else {
            writeBytes(FALSE_BYTES);
        }
    }

    /**
     * Widens to long so that all integer output shares one digit routine.
     */
    final void writeInt(int value) throws IOException {
        writeLong((long) value);
    }

    final void writeLong(long value) throws IOException {
        // Zero needs its own branch because the digit loop stops at value > 0 and would write
        // nothing.
        if (value != 0) {
            if (value < 0) {
                writeChar('-');
                // Example -305: a minus sign is written and value becomes 305. The loop then
                // stores 5, 0 and 3 into buffer[63], [62] and [61], and l ends at 61.
                value = -value;
            }

            int l;
            l = buffer.length;

            // digits are filled in from the end of the buffer backwards
            while (value > 0) {
                buffer[--l] = (byte) hexDigits[(int) (value % 10)];
                value /= 10;
            }
            // Writes only the filled tail, from l to the end; for 305 that is 3 bytes starting at
            // index 61.
            writer.writeBytes(buffer, l, buffer.length - l);
        } else {
            writeChar('0');
        }
    }

    final void writeDouble(double value) throws IOException {
        // Uses the Double.toString form, so 2.5 writes 2.5 and 1e10 writes 1.0E10. Float values
        // arrive here already widened to double.
        this.writer.write(String.valueOf(value));
    }

    final void writeString(String value) throws IOException {
        if (value == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('\"');
        int i = 0;
        // Walks by code point rather than by char, so a surrogate pair is handled as one character
        // and i advances by 2 at the bottom of the loop.
        while (i < value.length()) {
            int codePoint = value.codePointAt(i);
            switch (codePoint) {
                case '\b':
                    writeChar('\\');
                    writeChar('b');
                    break;
                case '\t':
                    writeChar('\\');
                    writeChar('t');
                    break;
                case '\n':
                    writeChar('\\');
                    writeChar('n');
                    break;
                case '\f':
                    writeChar('\\');
                    writeChar('f');
                    break;
                case '\r':
                    writeChar('\\');
                    writeChar('r');
                    break;
                case '\"':
                    writeChar('\\');
                    writeChar('\"');
                    break;
                case '\\':
                    writeChar('\\');
                    writeChar('\\');
                    break;
                default:
                    if (codePoint < 32) {
                        writeChar('\\');
                        writeChar('u');
                        writeChar(hexDigits[(codePoint >> '\f') & 15]);
                        writeChar(hexDigits[(codePoint >> 8) & 15]);
                        writeChar(hexDigits[(codePoint >> 4) & 15]);
                        writeChar(hexDigits[(codePoint >> 0) & 15]);
                        break;
                    } else {
                        // Every other character is passed to writer.write as one int code point,
                        // not as separate surrogate chars.
                        this.writer.write(codePoint);
                        break;
                    }
            }
            i += Character.charCount(codePoint);
        }
        writeChar('\"');
    }

    /**
     * Writes an FLObject as a JSON object, escaping each key through writeString and each value
     * through writeValue. A null object writes null.
     */
    public final void writeObject(FLObject object) throws IOException {
        if (object == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('{');
        int i = 0;
        for (Map.Entry<String, Object> entry : object.entrySet()) {
            // i counts the members written so far and is used only to put a comma before every
            // member except the first.
            int i2 = i + 1;
            if (i > 0) {
                writeChar(',');
            }
            writeString(entry.getKey());
            writeChar(':');
            writeValue(entry.getValue());
            i = i2;
        }
        writeChar('}');
    }

    /**
     * Null writes null. String and Number are checked first, Iterable before Map and Object[], and
     * the enum test on getClass runs only after all container checks.
     */
    public final void writeValue(Object obj) throws IOException {
        if (obj == null) {
            writeBytes(NULL_BYTES);
        } else if (obj instanceof String) {
            writeString((String) obj);
        } else if (obj instanceof Number) {
            // Only Float and Double keep a fraction. Every other Number, such as Integer, Long or
            // BigDecimal, goes through longValue, so a BigDecimal 2.75 writes 2.
            if ((obj instanceof Float) || (obj instanceof Double)) {
                writeDouble(((Number) obj).doubleValue());
            } else {
                writeLong(((Number) obj).longValue());
            }
        } else if (obj instanceof Boolean) {
            writeBoolean(((Boolean) obj).booleanValue());
        } else if (obj instanceof Iterable) {
            writeChar('[');
            int i = 0;
            for (Object value : (Iterable) obj) {
                int i2 = i + 1;
                if (i > 0) {
                    writeChar(',');
                }
                writeValue(value);
                i = i2;
            }
            writeChar(']');
        } else if (obj instanceof Map) {
            writeChar('{');
            int i3 = 0;
            // Keys are cast to String, so a Map passed here must have String keys; each value
            // recurses through writeValue.
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) obj).entrySet()) {
                int i4 = i3 + 1;
                if (i3 > 0) {
                    writeChar(',');
                }
                writeString((String) entry.getKey());
                writeChar(':');
                writeValue(entry.getValue());
                i3 = i4;
            }
            writeChar('}');
        } else if (obj instanceof Object[]) {
            writeChar('[');
            int i5 = 0;
            for (Object element : (Object[]) obj) {
                int i6 = i5 + 1;
                if (i5 > 0) {
                    writeChar(',');
                }
                writeValue(element);
                i5 = i6;
            }
            writeChar(']');
        } else if (obj.getClass().isEnum()) {
            writeString(obj.toString());
        } else {
            writeUnsupported(obj);
        }
    }

    /**
     * Writes a JSON array of strings, each escaped by writeString. A null list writes null, and a
     * null element writes null in its slot.
     */
    public final void writeStringList(List<String> list) throws IOException {
        if (list == null) {
            writeBytes(NULL_BYTES);
            return;
        }
        writeChar('[');
        int index = 0;
        Iterator<String> it = list.iterator();
        while (it.hasNext()) {
            String key = it.next();
            int i = index + 1;
            if (index > 0) {
                writeChar(',');
            }
            writeString(key);
            index = i;
        }
        writeChar(']');
    }

    /**
     * Fallback for types writeValue cannot map. It is non-final so a subclass can handle more
     * types; this version throws an IOException naming the class.
     */
    public void writeUnsupported(Object obj) throws IOException {
        throw new IOException("can't output as json: " + obj.getClass());
    }

    /**
     * Builds a JSONSerializer over an in-memory stream and serializes obj. Any IOException,
     * including one from writeUnsupported, is logged to Log.mainLog and turned into a null result.
     */
    public static byte[] toJsonBytes(Object obj) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            new JSONSerializer(byteArrayOutputStream).writeValue(obj);
            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            Log.mainLog.errorException(e);
            return null;
        }
    }

    /**
     * Decodes the bytes with the platform default charset, and returns null when toJsonBytes did.
     */
    public static String toJsonString(Object obj) {
        byte[] bytes = toJsonBytes(obj);
        return bytes == null ? null : new String(bytes);
    }
}
