/*
 * Replaces the service's dynamic strings map with each downloaded JSON payload and then notifies
 * the service. Parse errors are logged and rethrown; maintenance and error notices are only
 * logged.
 */
package flipboard.service;

import java.io.IOException;

import flipboard.json.AccountMap;
import flipboard.json.JsonReader;

final class DynamicStringsCallback implements WatchedFileListener {
    final FlipboardService service;

    DynamicStringsCallback(FlipboardService service) {
        this.service = service;
    }

    @Override
    public final void onData(String configName, byte[] data) throws IOException {
        try {
            // The map is assigned only after parsing succeeds, so a bad payload leaves the
            // previous strings in place.
            this.service.dynamicStrings = (AccountMap) new JsonReader(data).readValue();
            FlipboardService.onDynamicStringsLoaded(this.service);
        } catch (IOException e) {
            FlipboardService.LOG2.warning("failed to parse dynamicStrings.json: %-E", e);
            throw e;
        }
    }

    @Override
    public final void onUpdate(String message) {
        FlipboardService.LOG2.warning("fail loading dynamicStrings, maintenance: %s", message);
    }

    @Override
    public final void onError(String message) {
        FlipboardService.LOG2.warning("fail loading dynamicStrings: %s", message);
    }
}
