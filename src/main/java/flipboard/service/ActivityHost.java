/*
 * Turns a response stream into search results, one per line, for the search task. Each parseLine
 * call reads one result through the inherited parser.
 */
package flipboard.service;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stream of search results.
 */
final class ActivityHost extends ObjectLineStream {

    ActivityHost(FlapClient client, InputStream stream) {
        super(stream);

        this.client = client;
        lenientEof = false;
    }

    @Override
    protected final Object parseLine() throws IOException {
        return parser.readSearchResult();
    }

    final FlapClient client;
}
