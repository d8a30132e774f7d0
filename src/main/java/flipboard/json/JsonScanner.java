/*
 * Reads JSON from a byte array with a one-byte cursor, moved only through seek and next. The key
 * methods match a member name one character at a time against a known key; a mismatch skips the
 * rest of that member, so callers go straight on to the next one. beginObject and beginArray open
 * containers. readValue builds AccountMap, List and boxed values for data of unknown shape. The
 * number and boolean readers accept quoted text and null as well, and give 0 or false instead of
 * throwing. Subclasses supply readString, and append lets one scanner continue over data that
 * arrives in chunks.
 */
package flipboard.json;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Scanning primitives for JsonReader: a cursor over UTF-8 bytes, key matching one character at a
 * time, and readers for the plain JSON values.
 *
 * current holds the byte under the cursor, or -1 once the data is used up; position is its index.
 * A key matcher is called with the number of key characters already looked at, so the cursor sits
 * on the last of them (on the opening quote when none). When the key matches, the matcher leaves
 * the cursor on the value; when it does not, the rest of the key and its value are skipped.
 */
public abstract class JsonScanner {

    /**
     * The array can be replaced by append, so indices into it hold only until the next append.
     */
    byte[] bytes;

    /**
     * Exclusive bound of the data; position equals end exactly when current is -1.
     */
    int end;

    /** Index of the current byte. */
    protected int position;

    /** The same index, for readers that keep the start of a literal before they move on. */
    protected int start;

    /** The current byte, or -1 at the end of the data. */
    protected int current;

    /** The same byte, for readers that name it so. */
    protected int currentChar;

    /**
     * A range with no bytes fails at once, so every scanner starts on a real byte.
     */
    protected JsonScanner(byte[] bytes, int start, int end) throws EOFException {
        this.bytes = bytes;
        this.end = end;
        seek(start);
        if (current < 0)
            throw new EOFException();
    }

    /**
     * Reads until the stream reports its end and returns all bytes in one array.
     */
    static byte[] readAll(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = stream.read(buffer)) > 0)
            out.write(buffer, 0, count);
        return out.toByteArray();
    }

    /**
     * Adds more data after what is left unread, so one reader goes on over several chunks. The
     * bytes are copied, since the caller may reuse its buffer.
     */
    public final void append(byte[] more, int offset, int length) throws EOFException {
        // Trailing whitespace is dropped first, so a leftover that is all whitespace counts as
        // empty.
        while (isWhitespace(current))
            seek(position + 1);
        // Unread bytes run from the cursor to end; with end 100 and position 95, 5 bytes are kept
        // ahead of the new data.
        int rest = current < 0 ? 0 : end - position;
        byte[] data = new byte[rest + length];
        System.arraycopy(bytes, position, data, 0, rest);
        System.arraycopy(more, offset, data, rest, length);
        bytes = data;
        end = data.length;
        // The cursor restarts on the first kept byte, and it throws only when nothing is left in
        // either part.
        seek(0);
        if (current < 0)
            throw new EOFException();
    }

    /**
     * Every cursor move goes through here, which keeps position, start, current and currentChar
     * equal.
     */
    private void seek(int index) {
        if (index < end) {
            position = index;
            // The mask turns the signed byte into 0 to 255, so a UTF-8 byte such as 0xC3 reads as
            // 195 and -1 stays free for the end.
            current = bytes[index] & 0xff;
        } else {
            position = end;
            current = -1;
        }
        start = position;
        currentChar = current;
    }

    /** Moves to the next byte and returns it; moving past the end throws. */
    public final int next() throws EOFException {
        // Stepping onto the end gives -1 once; only a further step throws.
        if (current < 0)
            throw new EOFException("unexpected end of JSON data");
        seek(position + 1);
        return current;
    }

    public final int nextChar() throws EOFException {
        return next();
    }

    static boolean isWhitespace(int c) {
        return c == ' ' || c == '\t' || c == '\n' || c == '\r';
    }

    /**
     * Stops at the end, since -1 is not whitespace.
     */
    final void skipWhitespace() throws EOFException {
        while (isWhitespace(current))
            next();
    }

    //
    // Keys
    //

    /**
     * Checks the rest of the key after the first consumed characters and its closing quote.
     */
    public final boolean matchKey(String type, String key, int consumed) throws IOException {
        // For key "title" with consumed 1, the cursor is on 't'; matchPrefix checks "itle", the
        // next byte must then be the closing quote, and endOfKey moves onto the value.
        if (!matchPrefix(type, key, consumed))
            return false;
        // A longer key such as "titles" fails here, and unknownKey skips from the extra 's'.
        if (next() != '"') {
            unknownKey(type, key);
            return false;
        }
        return endOfKey();
    }

    /**
     * Checks that the key goes on with the given prefix; the cursor stays on its last character.
     */
    public final boolean matchPrefix(String type, String prefix, int consumed) throws IOException {
        for (int i = consumed; i < prefix.length(); i++) {
            // On a mismatch the cursor is on the differing byte; if that byte is the closing quote
            // of a shorter key, unknownKey finds it at once.
            if (next() != prefix.charAt(i)) {
                unknownKey(type, prefix.substring(0, i));
                return false;
            }
        }
        return true;
    }

    /**
     * Called on the closing quote of a key: moves past it and the colon, onto the value.
     */
    public final boolean endOfKey() throws IOException {
        // The first step leaves the closing quote; false means no colon followed, and the cursor
        // is left on that byte.
        next();
        skipWhitespace();
        if (current != ':')
            return false;
        next();
        skipWhitespace();
        return true;
    }

    /** Called after a key read as a string: moves past the colon, onto the value. */
    public final void skipToValue() throws IOException {
        // The colon is optional here, so a missing one does not stop the reading of the value.
        skipWhitespace();
        if (current == ':')
            next();
        skipWhitespace();
    }

    /**
     * Skips the rest of a key that matched no field of the type, and its value.
     */
    public final void unknownKey(String type, String prefix) throws IOException {
        // A backslash takes the next byte with it, so an escaped quote does not end the key;
        // running off the end throws from next.
        while (current != '"') {
            if (current == '\\')
                next();
            next();
        }
        // The value is skipped only when a colon was found, so the cursor ends after the value or
        // on the byte that stood in for the colon.
        if (endOfKey())
            skipValue();
    }

    /**
     * This method and those down to the containers section are other names for matchKey,
     * matchPrefix, endOfKey, skipToValue and unknownKey.
     */
    public final boolean matchesKey(String type, String key, int consumed) throws IOException {
        return matchKey(type, key, consumed);
    }

    public final boolean isField(String type, String key, int consumed) throws IOException {
        return matchKey(type, key, consumed);
    }

    public final boolean expectKey(String type, String key, int consumed) throws IOException {
        return matchKey(type, key, consumed);
    }

    public final boolean expectField(String type, String key, int consumed) throws IOException {
        return matchKey(type, key, consumed);
    }

    public final boolean checkField(String type, String key, int consumed) throws IOException {
        return matchKey(type, key, consumed);
    }

    public final boolean matchesPrefix(String type, String prefix, int consumed) throws IOException {
        return matchPrefix(type, prefix, consumed);
    }

    public final boolean matchKeyPrefix(String type, String prefix, int consumed) throws IOException {
        return matchPrefix(type, prefix, consumed);
    }

    public final boolean startsField(String type, String prefix, int consumed) throws IOException {
        return matchPrefix(type, prefix, consumed);
    }

    public final boolean expectPrefix(String type, String prefix, int consumed) throws IOException {
        return matchPrefix(type, prefix, consumed);
    }

    public final boolean checkKey(String type, String prefix, int consumed) throws IOException {
        return matchPrefix(type, prefix, consumed);
    }

    public final boolean matchGroup(String type, String prefix, int consumed) throws IOException {
        return matchPrefix(type, prefix, consumed);
    }

    public final boolean isStringValue() throws IOException {
        return endOfKey();
    }

    public final boolean finishKey() throws IOException {
        return endOfKey();
    }

    public final boolean atKeyEnd() throws IOException {
        return endOfKey();
    }

    public final boolean matchKeyEnd() throws IOException {
        return endOfKey();
    }

    public final void skipColon() throws IOException {
        skipToValue();
    }

    public final void unknownField(String type, String prefix) throws IOException {
        unknownKey(type, prefix);
    }

    public final void skipUnknownKey(String type, String prefix) throws IOException {
        unknownKey(type, prefix);
    }

    public final void skipUnknown(String type, String prefix) throws IOException {
        unknownKey(type, prefix);
    }

    public final void failUnknown(String type, String prefix) throws IOException {
        unknownKey(type, prefix);
    }

    public final void reportUnexpected(String type, String prefix) throws IOException {
        unknownKey(type, prefix);
    }

    //
    // Containers
    //

    /**
     * True, after the brace, when an object starts here; a null or any other value is skipped.
     */
    public final boolean beginObject() throws IOException {
        return begin('{');
    }

    /**
     * True, after the bracket, when an array starts here; a null or any other value is skipped.
     */
    public final boolean beginArray() throws IOException {
        return begin('[');
    }

    /**
     * Leading whitespace is skipped first. When the wanted bracket is absent, a value such as null
     * is skipped, but a comma or closing bracket is left where it is for the caller's loop to see.
     */
    private boolean begin(int open) throws IOException {
        skipWhitespace();
        if (current == open) {
            next();
            return true;
        }
        if (current != ',' && current != '}' && current != ']')
            skipValue();
        return false;
    }

    /**
     * These methods are other names for beginObject and beginArray.
     */
    public final boolean isObjectStart() throws IOException {
        return beginObject();
    }

    public final boolean hasMore() throws IOException {
        return beginObject();
    }

    public final boolean consumeObjectStart() throws IOException {
        return beginObject();
    }

    public final boolean beginMap() throws IOException {
        return beginObject();
    }

    public final boolean isArrayStart() throws IOException {
        return beginArray();
    }

    /**
     * Skips the value under the cursor; any other character is stepped over alone.
     */
    public final void skipValue() throws IOException {
        // Switches on the byte under the cursor.
        switch (current) {
            case '"':
                // The whole string is stepped over, escapes included.
                readStringFrom(position);
                break;
            case '{':
            case '[':
                // Strings are read whole inside a container, so in [1,{"a":"]"}] the quoted
                // bracket does not change the depth, and the loop stops after the bracket that
                // brings the depth back to 0.
                int depth = 0;
                do {
                    if (current == '"') {
                        readStringFrom(position);
                        // In a do-while, continue goes on to the depth check, which is still above
                        // 0 inside a container.
                        continue;
                    }
                    if (current == '{' || current == '[')
                        depth++;
                    else if (current == '}' || current == ']')
                        depth--;
                    next();
                } while (depth > 0);
                break;
            default:
                // Numbers and true, false and null are all runs of literal bytes.
                if (isLiteralChar(current)) {
                    while (isLiteralChar(current))
                        next();
                } else {
                    // Any other byte is stepped over alone, so each call moves the cursor forward.
                    next();
                }
        }
    }

    /**
     * These are other names for skipValue.
     */
    public final void skipUnexpected() throws IOException {
        skipValue();
    }

    public final void skip() throws IOException {
        skipValue();
    }

    /**
     * Letters, digits, signs and the dot cover numbers with exponents, such as -1.5E+3, and the
     * words true, false and null.
     */
    private static boolean isLiteralChar(int c) {
        return c >= '0' && c <= '9' || c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c == '-' || c == '+' || c == '.';
    }

    //
    // Values
    //

    /** Reads a string; null gives null. */
    public abstract String readString() throws IOException;

    /**
     * Reads the string literal whose opening quote is at the given index, and moves past it.
     */
    public final String readStringFrom(int quote) throws IOException {
        // Bytes without escapes are decoded in one piece at the end; the builder is made only once
        // a backslash appears.
        seek(quote + 1);
        StringBuilder out = null;
        int begin = position;
        while (current != '"') {
            if (current < 0)
                throw new EOFException("unterminated JSON string");
            if (current != '\\') {
                seek(position + 1);
                continue;
            }
            if (out == null)
                out = new StringBuilder();
            // The bytes before the backslash are decoded as UTF-8; a multi-byte character never
            // holds the byte of a backslash, so it is never split between pieces.
            out.append(new String(bytes, begin, position - begin, StandardCharsets.UTF_8));
            int c = next();
            // Escapes not listed, such as \" or \/, give the character itself.
            switch (c) {
                case 'b': c = '\b'; break;
                case 'f': c = '\f'; break;
                case 'n': c = '\n'; break;
                case 'r': c = '\r'; break;
                case 't': c = '\t'; break;
                case 'u':
                    c = 0;
                    for (int i = 0; i < 4; i++)
                        c = (c << 4) + Character.digit(next(), 16);
                    break;
            }
            out.append((char) c);
            // Moves past the last byte of the escape, where the next plain piece starts.
            next();
            begin = position;
        }
        String tail = new String(bytes, begin, position - begin, StandardCharsets.UTF_8);
        // Steps past the closing quote.
        next();
        return out == null ? tail : out.append(tail).toString();
    }

    /**
     * Another name for readStringFrom.
     */
    public final String readStringAt(int quote) throws IOException {
        return readStringFrom(quote);
    }

    /** Steps over the literal null. */
    public final void readNull() throws IOException {
        // Steps over any run of lowercase letters, which is how readBoolean also passes over true
        // and false.
        while (current >= 'a' && current <= 'z')
            next();
    }

    public final boolean readBoolean() throws IOException {
        switch (current) {
            case 't':
                readNull();
                return true;
            case '"':
                // Quoted text counts as true only when it reads "true" in any case.
                return Boolean.parseBoolean(readStringFrom(position));
            case 'f':
            // null reads as false.
            case 'n':
                readNull();
                return false;
            default:
                // Any other value is read as a number, and only a non-zero number is true.
                return readDouble() != 0;
        }
    }

    public final int readInt() throws IOException {
        // The cast keeps the low 32 bits, so 4294967297 gives 1.
        return (int) readLong();
    }

    public final long readLong() throws IOException {
        String number = readNumberText();
        if (number == null)
            return 0;
        try {
            return Long.parseLong(number);
        } catch (NumberFormatException e) {
            // Text such as "1.5e3" is not a long, so it goes through a double and gives 1500; text
            // that no parse accepts gives 0.
            return (long) parseDouble(number);
        }
    }

    public final float readFloat() throws IOException {
        return (float) readDouble();
    }

    /**
     * Another name for readFloat.
     */
    public final float readNumber() throws IOException {
        return readFloat();
    }

    public final double readDouble() throws IOException {
        String number = readNumberText();
        return number == null ? 0 : parseDouble(number);
    }

    /**
     * Text that does not parse as a number gives 0 instead of an exception.
     */
    private static double parseDouble(String number) {
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The text of a number, also one given as a string; null for null or true/false. */
    private String readNumberText() throws IOException {
        // A quoted number is trimmed, so " 42 " reads as 42.
        if (current == '"')
            return readStringFrom(position).trim();
        if (current == 'n' || current == 't' || current == 'f') {
            boolean value = readBoolean();
            // true gives "1", so a boolean read as a number is 1; false and null give null, which
            // the callers turn into 0.
            return value ? "1" : null;
        }
        int begin = position;
        while (isLiteralChar(current))
            next();
        // Literal bytes are all ASCII, so each byte is one character in this charset.
        return new String(bytes, begin, position - begin, StandardCharsets.ISO_8859_1);
    }

    /** Reads an array of strings; null when no array is here. */
    public final List<String> readStringList() throws IOException {
        if (!beginArray())
            return null;
        List<String> list = new ArrayList<String>();
        for (;;) {
            skipWhitespace();
            if (current == ']') {
                next();
                return list;
            } else if (current == ',') {
                next();
            } else if (current == '"' || current == 'n') {
                list.add(readString());
            } else {
                // Other values become their text: 5 gives "5", and an object gives its JSON text
                // through AccountMap.toString.
                list.add(String.valueOf(readValue()));
            }
        }
    }

    /**
     * Reads any value: an object as an AccountMap, an array as a List, a string, a Boolean, a
     * number as Integer, Long or Double, or null.
     */
    public final Object readValue() throws IOException {
        skipWhitespace();
        switch (current) {
            case '{': {
                AccountMap map = new AccountMap();
                next();
                for (;;) {
                    skipWhitespace();
                    if (current == '}') {
                        next();
                        return map;
                    } else if (current == ',') {
                        next();
                    } else if (current == '"') {
                        // Keys are read as strings, escapes included.
                        String key = readStringFrom(position);
                        skipToValue();
                        // A repeated key replaces the earlier value, since put keeps the last one.
                        map.put(key, readValue());
                    } else {
                        // A byte that cannot start a key is skipped, so the loop goes on.
                        skipValue();
                    }
                }
            }
            case '[': {
                List list = new ArrayList();
                next();
                for (;;) {
                    skipWhitespace();
                    if (current == ']') {
                        next();
                        return list;
                    } else if (current == ',') {
                        next();
                    } else {
                        list.add(readValue());
                    }
                }
            }
            case '"':
                return readStringFrom(position);
            case 't':
            case 'f':
                // The boolean is boxed as a Boolean.
                return readBoolean();
            case 'n':
                readNull();
                return null;
            default: {
                if (!isLiteralChar(current)) {
                    // A byte that starts no value, such as a stray colon, is skipped and reads as
                    // null.
                    skipValue();
                    return null;
                }
                String number = readNumberText();
                // Only text without a dot or exponent is tried as an integer, so "1.0" stays a
                // Double.
                if (number.indexOf('.') < 0 && number.indexOf('e') < 0 && number.indexOf('E') < 0) {
                    try {
                        long value = Long.parseLong(number);
                        // A value that fits an int comes back as Integer, so 7 is an Integer and
                        // 3000000000 a Long.
                        if (value == (int) value)
                            return (int) value;
                        return value;
                    } catch (NumberFormatException e) {
                        // not an integer after all; read it as a double
                    }
                }
                // Text too large for a long, such as twenty nines, falls through to here and comes
                // back as a Double.
                return parseDouble(number);
            }
        }
    }
}
