/*
 * Parses each downloaded hints JSON and hands the result to the service's hint manager for
 * indexing. Parse failures are logged and rethrown, while maintenance and error notices are only
 * logged.
 */
package flipboard.service;

import java.io.IOException;

import flipboard.json.JsonReader;

final class HintsCallback implements WatchedFileListener {
    final FlipboardService service;

    HintsCallback(FlipboardService service) {
        this.service = service;
    }

    @Override
    public final void onData(String configName, byte[] data) throws IOException {
        try {
            this.service.hintManager.indexHints(new JsonReader(data).readConfigHints());
        } catch (IOException e) {
            FlipboardService.LOG2.warning("failed to parse hints.json: %-E", e);
            throw e;
        }
    }

    @Override
    public final void onUpdate(String message) {
        FlipboardService.LOG2.warning("fail loading hints, maintenance: %s", message);
    }

    @Override
    public final void onError(String message) {
        FlipboardService.LOG2.warning("fail loading hints: %s", message);
    }
}
