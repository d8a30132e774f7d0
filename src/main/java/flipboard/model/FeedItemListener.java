/*
 * Callback that FeedItem.notifyListeners invokes after an item's like or social state changes.
 */
package flipboard.model;

public interface FeedItemListener {
    void onItemUpdated(FeedItem item);
}
