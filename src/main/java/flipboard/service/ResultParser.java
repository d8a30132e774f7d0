/*
 * Reads a response stream as a series of generic JSON values, one per line. The request tasks cast
 * the first value to a map.
 */
package flipboard.service;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads Flap server responses.
 */
public final class ResultParser extends ObjectLineStream {

    ResultParser(FlapClient client, InputStream input) {
        super(input);

        this.client = client;
        lenientEof = false;
    }

    @Override
    protected final Object parseLine() throws IOException {
        return parser.readValue();
    }

    final FlapClient client;
}
