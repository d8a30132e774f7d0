package flipboard.activities;

import flipboard.model.Link2;

final class ItemState {
    boolean selected;
    Link2 link;
    final SwitchContentGuideAdapter adapter;

    ItemState(final SwitchContentGuideAdapter adapter, final Link2 link) {
        this.adapter = adapter;
        this.selected = false;
        this.link = link;
        // Assignment inside the condition: copies the link's flag, and a pre-selected link makes
        // this item the adapter's selected one.
        if (this.selected = link.selected) {
            adapter.selectedItem = this;
        }
    }

    /**
     * Never returns null; a missing title becomes an empty string.
     */
    final String getTitle() {
        return (this.link.title != null) ? this.link.title : "";
    }
}
