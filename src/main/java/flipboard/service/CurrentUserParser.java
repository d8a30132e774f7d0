/*
 * Reads a response stream as a sequence of feed items, one per line. getUrlKey and getAltSlug are
 * called on each item and their results discarded before the item is returned.
 */
package flipboard.service;

import java.io.IOException;
import java.io.InputStream;

import flipboard.model.FeedItem;

final class CurrentUserParser extends ObjectLineStream {
    final FlapClient client;

    CurrentUserParser(FlapClient client, InputStream is) {
        super(is);
        this.client = client;
    }

    @Override
    protected final Object parseLine() throws IOException {
        FeedItem item = this.parser.readFeedItem();
        item.getUrlKey();
        item.getAltSlug();
        return item;
    }
}
