/*
 * Wraps one content-guide link for SwitchContentGuideAdapter and tells the adapter which link is
 * the current edition.
 */
package flipboard.activities;

import flipboard.model.Link2;

final class ItemState {
    boolean primary;
    Link2 info;
    final SwitchContentGuideAdapter adapter;

    ItemState(final SwitchContentGuideAdapter adapter, final Link2 link) {
        this.adapter = adapter;
        this.primary = false;
        this.info = link;
        // The assignment inside the condition is deliberate. primary takes currentEdition, and
        // when it is true this item becomes adapter.selected. With several current editions, the
        // last one constructed wins.
        if (this.primary = link.currentEdition) {
            adapter.selected = this;
        }
    }

    final String getTitle() {
        // A null url gives an empty title instead of null.
        return (this.info.url != null) ? this.info.url : "";
    }
}
