/*
 * Parses the downloaded services JSON into a card group and filters its cards. It marks and
 * indexes the cards by source name, then publishes the index and the extra-card list on the
 * service.
 */
package flipboard.service;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import flipboard.json.JsonReader;
import flipboard.model.Article;
import flipboard.model.CardGroup;

final class ServicesCallback implements WatchedFileListener {
    final FlipboardService service;

    ServicesCallback(FlipboardService service) {
        this.service = service;
    }

    @Override
    public final void onData(String configName, byte[] data) throws IOException {
        try {
            ConcurrentHashMap map = new ConcurrentHashMap();
            CardGroup downloadedCardGroup = new JsonReader(data).readServices();
            FlipboardService instance = FlipboardService.instance;
            // Filtering happens before indexing, so services dropped by filterServices never reach
            // the map.
            downloadedCardGroup.cards = FlipboardService.filterServices(downloadedCardGroup.cards);
            for (Article card : (List<Article>) downloadedCardGroup.cards) {
                card.isCached = true;
                map.put(card.sourceName, card);
            }
            // Extra cards go in after the main cards, so an extra card with the same sourceName
            // replaces the main one in the map.
            if (downloadedCardGroup.extraCards != null) {
                for (Article card2 : (List<Article>) downloadedCardGroup.extraCards) {
                    card2.isRendered = true;
                    map.put(card2.sourceName, card2);
                }
                // serviceList is never set to null here: it gets the extra cards or a new empty
                // list.
                this.service.serviceList = downloadedCardGroup.extraCards;
            } else {
                this.service.serviceList = new ArrayList();
            }
            // The new map is assigned only once it is fully built, so readers see either the old
            // map or the complete new one.
            this.service.serviceMap = map;
        } catch (IOException e) {
            FlipboardService.LOG2.warning("failed to parse services.json: %-E", e);
            throw e;
        }
    }

    @Override
    public final void onError(String message) {
        FlipboardService.LOG2.warning("fail loading services: %s", message);
    }

    @Override
    public final void onUpdate(String message) {
        FlipboardService.LOG2.warning("fail loading services, maintenance: %s", message);
    }
}
