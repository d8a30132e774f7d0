/*
 * Reads flap's newline-separated response and parses each chunk as a section list result.
 * lenientEof is set so that a final chunk without a trailing newline is still parsed.
 */
package flipboard.service;

import java.io.IOException;
import java.io.InputStream;

/**
 * Parses the stream of objects returned by flap.
 */
final class FlapResponseStream extends ObjectLineStream {
    final FlapClient service;

    @Override
    final protected Object parseLine() throws IOException {
        return parser.readSectionListResult();
    }

    FlapResponseStream(FlapClient service, InputStream in) {
        super(in);
        this.service = service;
        lenientEof = true;
    }
}
