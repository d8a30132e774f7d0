/*
 * Writer that encodes each char straight to UTF-8 bytes on the wrapped OutputStream with no
 * buffering. Every write and append path funnels into write(int), while writeByte and writeBytes
 * pass raw bytes through unchanged. Each char is encoded on its own, never combined with a
 * neighbour into one code point. flush and close go directly to the stream.
 */
package flipboard.tracking;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

import flipboard.util.MathUtil;
import flipboard.util.StringUtil;

public final class Utf8Writer extends Writer {
    final OutputStream out;

    public Utf8Writer(OutputStream os) {
        this.out = os;
    }

    public final Writer append(char c) throws IOException {
        write((int) c);
        return this;
    }

    public final Writer append(CharSequence csq) throws IOException {
        return append(csq, 0, csq.length());
    }

    /**
     * end is an exclusive index, unlike the length argument of write(String, int, int).
     */
    public final Writer append(CharSequence csq, int start, int end) throws IOException {
        while (start < end) {
            write((int) csq.charAt(start));
            start++;
        }
        return this;
    }

    public final void writeByte(int b) throws IOException {
        this.out.write(b);
    }

    public final void writeBytes(byte[] buf) throws IOException {
        writeBytes(buf, 0, buf.length);
    }

    public final void writeBytes(byte[] buf, int ofs, int len) throws IOException {
        this.out.write(buf, ofs, len);
    }

    public final void write(char[] buf) throws IOException {
        write(buf, 0, buf.length);
    }

    public final void write(char[] buf, int ofs, int len) throws IOException {
        // Writes exactly len chars starting at ofs; a len of 0 or less writes nothing.
        while (true) {
            int i = len;
            len = i - 1;
            if (i > 0) {
                int next = ofs + 1;
                write((int) buf[ofs]);
                ofs = next;
            } else {
                return;
            }
        }
    }

    public final void write(String s) throws IOException {
        write(s, 0, s.length());
    }

    public final void write(String s, int ofs, int len) throws IOException {
        // Same countdown as the char array version, reading from the string instead.
        while (true) {
            int i = len;
            len = i - 1;
            if (i > 0) {
                int next = ofs + 1;
                write((int) s.charAt(ofs));
                ofs = next;
            } else {
                return;
            }
        }
    }

    public final void write(int c) throws IOException {
        if (c < 128) {
            // Values below 128 are a single byte, e.g. 'A' is 65.
            this.out.write((byte) c);
        } else if (c < 2048) {
            // Two bytes for 128 to 2047: 233 gives 3+192=195, then 41+128=169.
            this.out.write((byte) ((c >> 6) + 192));
            this.out.write((byte) ((c & 63) + 128));
        } else {
            // invalid code points are written as U+FFFD
            if (!MathUtil.isValidCodePoint(c)) {
                c = 65533;
            }
            // Three bytes up to 65535, e.g. 8364 gives 2+224=226, 2+128=130, 44+128=172.
            if (c < 65536) {
                this.out.write((byte) ((c >> 12) + 224));
                this.out.write((byte) (((c >> 6) & 63) + 128));
                this.out.write((byte) ((c & 63) + 128));
                return;
            }
            // Only ints of 65536 or more passed straight to write(int) reach four bytes, since a
            // char never exceeds 65535.
            this.out.write((byte) ((c >> 18) + 240));
            this.out.write((byte) (((c >> 12) & 63) + 128));
            this.out.write((byte) (((c >> 6) & 63) + 128));
            this.out.write((byte) ((c & 63) + 128));
        }
    }

    public final void writeFormatted(String format, Object... args) throws IOException {
        write(StringUtil.format(format, args));
    }

    public final void flush() throws IOException {
        this.out.flush();
    }

    /**
     * Nothing is buffered here, so closing the wrapped stream loses no chars.
     */
    public final void close() throws IOException {
        this.out.close();
    }
}
