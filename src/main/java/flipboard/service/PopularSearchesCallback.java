/*
 * Parses each downloaded popular-searches JSON and stores the result in the service's adMetadata
 * field, replacing the previous value only after parsing succeeds. Parse failures are logged and
 * rethrown; maintenance and error notices are only logged.
 */
package flipboard.service;

import java.io.IOException;

import flipboard.json.JsonReader;

final class PopularSearchesCallback implements WatchedFileListener {
    final FlipboardService service;

    PopularSearchesCallback(FlipboardService service) {
        this.service = service;
    }

    @Override
    public final void onData(String configName, byte[] data) throws IOException {
        try {
            this.service.adMetadata = new JsonReader(data).readPopularSearches();
        } catch (IOException e) {
            FlipboardService.LOG2.warning("failed to parse popularSearches.json: %-E", e);
            throw e;
        }
    }

    @Override
    public final void onUpdate(String message) {
        FlipboardService.LOG2.warning("fail loading popularSearches, maintenance: %s", message);
    }

    @Override
    public final void onError(String message) {
        FlipboardService.LOG2.warning("fail loading popularSearches: %s", message);
    }
}
