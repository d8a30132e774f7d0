/*
 * Row of a settings list, typed by SettingsItemType. Account rows carry an account and a feed,
 * item rows carry an album item and a feed, and the type-only constructor sets nothing else.
 */
package flipboard.activities;

import flipboard.model.AlbumItem;
import flipboard.model.Article;
import flipboard.service.Account;

final class NavEntry {
    Account account;
    Article feed;
    AlbumItem item;
    String label;
    SettingsItemType type;

    NavEntry(SettingsItemType type) {
        this.type = type;
    }

    NavEntry(Account account, Article feed) {
        this(SettingsItemType.account);
        this.account = account;
        this.feed = feed;
    }

    NavEntry(AlbumItem item, Article feed) {
        this(SettingsItemType.item);
        this.item = item;
        this.feed = feed;
    }

    /**
     * Only the header type counts as a header; every other type is a content row.
     */
    final boolean isHeader() {
        return type == SettingsItemType.header;
    }
}
