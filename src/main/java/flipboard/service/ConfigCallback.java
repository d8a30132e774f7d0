/*
 * Turns a downloaded config JSON into the service's app config, first merging device- and
 * release-specific sub-maps into the top level, and sets a maintenance flag from the outcome of
 * the load.
 */
package flipboard.service;

import java.io.IOException;

import flipboard.json.AccountMap;
import flipboard.json.JsonReader;
import flipboard.util.Logger2;

final class ConfigCallback implements WatchedFileListener {
    final FlipboardService service;

    ConfigCallback(FlipboardService service) {
        this.service = service;
    }

    @Override
    public final void onData(String configName, byte[] data) throws IOException {
        // Cleared before parsing, so both a successful load and a parse failure leave the flag
        // false; only onUpdate sets it true.
        this.service.hasPremium = false;
        try {
            AccountMap configJson = (AccountMap) new JsonReader(data).readValue();
            String variant = null;
            // Each block copies a nested map over the top-level keys, overwriting matching ones,
            // then removes the parent key. Later blocks win, so a store value beats a China
            // variant, which beats a phone idiom.
            if (configJson.has("idioms.aphone")) {
                configJson.putAll(configJson.getMap("idioms.aphone"));
                configJson.remove("idioms");
            }
            if (FlipboardService.isChinaRelease && configJson.has("variants.china")) {
                configJson.putAll(configJson.getMap("variants.china"));
                configJson.remove("variants");
            }
            if (FlipboardService.isKindleDevice) {
                variant = "kindle";
            } else if (FlipboardService.isBarnesDevice) {
                variant = "nook";
            }
            if (variant != null && configJson.has("stores." + variant)) {
                configJson.putAll(configJson.getMap("stores." + variant));
                configJson.remove("stores");
            }
            // The merged map is serialized and parsed again so readConfig sees the flattened
            // shape; onConfigLoaded runs only after appConfig is set.
            this.service.appConfig = new JsonReader(configJson.toString()).readConfig();
            FlipboardService.onConfigLoaded(this.service);
        } catch (IOException e) {
            FlipboardService.LOG2.warning("failed to parse config.json: %-E", e);
            throw e;
        }
    }

    @Override
    public final void onUpdate(String message) {
        this.service.hasPremium = true;
        Logger2.main.warning("fail loading config, maintenance: %s", message);
    }

    @Override
    public final void onError(String message) {
        this.service.hasPremium = false;
        Logger2.main.warning("fail loading config: %s", message);
    }
}
