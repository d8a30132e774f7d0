/*
 * Splits an input stream into newline-terminated chunks and hands each one to a shared JsonReader,
 * which subclasses read in parseLine(). readNext() keeps unread bytes in a growing buffer and
 * refills it from the wrapped stream until a newline appears, so each call returns one parsed
 * object. At end of stream it returns null, or parses a leftover chunk only when lenientEof is
 * set.
 */
package flipboard.service;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import flipboard.json.JsonReader;
import flipboard.util.Log;

/**
 * A filter stream that reads a newline-separated sequence of objects.
 */
abstract class ObjectLineStream extends FilterInputStream {
    /**
     * pos marks the start of unread bytes and limit the end of valid data; 0 <= pos <= limit <=
     * buffer.length holds between calls.
     */
    int pos;
    int limit;
    JsonReader parser;
    int totalBytes;
    byte[] buffer = new byte[8 * 1024];
    // accept a final chunk without a trailing newline
    protected boolean lenientEof;

    ObjectLineStream(InputStream in, boolean lenientEof) {
        super(in);
        this.lenientEof = lenientEof;
    }

    ObjectLineStream(InputStream in) {
        this(in, false);
    }

    /**
     * The first chunk creates the reader; later chunks are appended to that same reader rather
     * than replacing it.
     */
    private void appendBytes(byte[] buffer, int offset, int length) throws EOFException {
        if (parser == null)
            parser = new JsonReader(buffer, offset, length);
        else
            parser.append(buffer, offset, length);
    }

    public final void closeAsync() {
        FlipboardService.instance.postToMainHandler(new StreamCloser(this));
    }

    public final Object readNext() throws IOException {
        byte[] buffer = this.buffer;
        try {
            for (;;) {
                // find the next newline-terminated chunk
                for (int i = pos; i < limit; i++) {
                    if (buffer[i] == '\n') {
                        // With pos 10 and a newline at 12, the chunk is two bytes and is dropped
                        // without parsing; a newline at 15 hands bytes 10 to 14 to the parser.
                        if (i - pos != 2) {
                            appendBytes(buffer, pos, i - pos);
                            Object result = parseLine();
                            pos = i + 1;
                            return result;
                        }
                        // chunks of exactly two bytes are skipped
                        pos = i + 1;
                    }
                }

                // move a partial sequence to the start
                if (pos > 0) {
                    // Unread bytes move to the front of the buffer; if none remain, limit simply
                    // drops to 0.
                    if (limit > pos)
                        System.arraycopy(buffer, pos, buffer, 0, limit - pos);
                    limit -= pos;
                    pos = 0;
                } else if (limit == buffer.length) {
                    // allocate a larger buffer to hold more data
                    buffer = new byte[buffer.length * 2];
                    // Growth happens only when pos is 0 and the buffer is full, e.g. an 8192-byte
                    // chunk with no newline is copied into a 16384-byte buffer.
                    System.arraycopy(this.buffer, 0, buffer, 0, limit);
                    this.buffer = buffer;
                }

                // read the next chunk from the stream
                int count = in.read(buffer, limit, buffer.length - limit);
                // Compacting or growing above always leaves free space, so a count of zero or less
                // here means end of stream.
                if (count <= 0)
                    break;
                limit += count;
                totalBytes += count;
            }

            // return the last data sequence
            if (pos < limit) {
                if (!lenientEof)
                    throw new IOException("Unexpected EOF while " + (limit - pos)
                            + " bytes to spare");
                appendBytes(buffer, pos, limit - pos);
                pos = limit;
            } else {
                Log log = FlapClient.LOG;
                Object[] logArgs = { totalBytes };
                return null;
            }
            return parseLine();
        } catch (IllegalStateException e) {
            // An IllegalStateException from reading or parsing is rethrown as IOException, so
            // callers handle a single exception type.
            throw new IOException("canceled zip stream error", e);
        }
    }

    /**
     * Parses the chunk that was last handed to the parser.
     */
    protected abstract Object parseLine() throws IOException;
}
