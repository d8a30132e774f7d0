/*
 * A Runnable that closes an ObjectLineStream when run, logging an IOException as a warning because
 * run() cannot throw checked exceptions.
 */
package flipboard.service;

import java.io.IOException;

/**
 * Closes a stream; posted by {@link ObjectLineStream#closeAsync()}.
 */
final class StreamCloser implements Runnable {
    final ObjectLineStream stream;

    StreamCloser(ObjectLineStream stream) {
        this.stream = stream;
    }

    @Override
    public final void run() {
        try {
            stream.close();
        } catch (IOException e) {
            FlapClient.LOG.w("error closing stream: %-E", e);
        }
    }
}
