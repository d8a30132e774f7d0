/*
 * Bundles one section's part of a feed update; the section, cursor and callback are fixed at
 * construction, while elapsedMillis and itemCount start at 0 for the update to fill in.
 */
package flipboard.service;

/**
 * One section queued in a feed update, with the page cursor it asked for and the callback that
 * receives its items.
 */
final class SectionRequest {
    final Section section;
    final String cursor;
    final ItemCallback callback;
    /** Time until the section's final meta record arrived; 0 while it is still loading. */
    long elapsedMillis;
    int itemCount;

    SectionRequest(Section section, String cursor, ItemCallback callback) {
        this.section = section;
        this.cursor = cursor;
        this.callback = callback;
    }
}
