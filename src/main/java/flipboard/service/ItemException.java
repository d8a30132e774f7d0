/*
 * An I/O exception that carries the feed item it concerns. Its message is the item's string form,
 * and a null-item check runs when FlapClient's assertions are enabled.
 */
package flipboard.service;

import java.io.IOException;

import flipboard.model.FeedItem;

public final class ItemException extends IOException {

    public ItemException(FeedItem item) {
        super(item.toString());
        if (!assertionsOff && item == null) {
            throw new AssertionError();
        }

        this.item = item;
    }

    public final FeedItem item;

    private static final boolean assertionsOff;

    static {
        assertionsOff = !FlapClient.class.desiredAssertionStatus();
    }

}
