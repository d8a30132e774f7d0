/*
 * Builds texts for cover and item screens from feed items and the service. buildCoverText and
 * buildHeadline read each item's attribution text, and buildHeadline first prefers the item the
 * service holds pending. The static labels ask the service to localize an article's strings or
 * read a string resource. No state is kept between calls.
 */
package flipboard.gui;

import android.content.Context;

import flipboard.app.R;
import flipboard.model.Article;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardService;
import flipboard.tracking.DownloadCache;

import java.util.List;

/**
 * Texts built from items and from a service's configuration: the cover story text, and the
 * service's own words for liking and following.
 */
public final class ItemCacheHelper {
    /** The cover text holds the titles of this many items. */
    private static final int coverTitleCount = 3;

    /**
     * Keeps nothing from the context.
     */
    public ItemCacheHelper(Context context) {
    }

    /**
     * The titles of the first cover items, one a line.
     */
    public final CharSequence buildCoverText(List<FeedItem> coverItems) {
        StringBuilder text = new StringBuilder();
        // A null list gives an empty text. Items without a title are skipped and not counted; for
        // example, titles A, none, B, C, D give "A\nB\nC".
        if (coverItems != null) {
            int count = 0;
            for (FeedItem item : coverItems) {
                String title = item.getAttributionText();
                if (title != null) {
                    if (count > 0) {
                        text.append('\n');
                    }
                    text.append(title);
                    if (++count == coverTitleCount) {
                        break;
                    }
                }
            }
        }
        return text;
    }

    /**
     * The title of the pictured story: the item a widget tap asked for (as the cover tile shows
     * it), else the first item that has one, or null.
     */
    public final String buildHeadline(List<FeedItem> items) {
        // The pending item wins even when it isn't in the list.
        FeedItem pending = FlipboardService.instance.getPendingSections();
        if (pending != null && pending.getAttributionText() != null) {
            return pending.getAttributionText();
        }
        // Items with no attribution text are passed over; null comes back when none has one.
        for (FeedItem item : items) {
            String title = item.getAttributionText();
            if (title != null) {
                return title;
            }
        }
        return null;
    }

    /**
     * Whether the item's page is in the download cache, for the debug dump.
     */
    public static String getCacheStatus(Context context, FeedItem item) {
        String url = item.getUrlKey();
        // An item without a url key reports the empty string, not "not cached".
        if (url == null) {
            return "";
        }
        // Anything other than a file url counts as not cached.
        return DownloadCache.resolveUrl(url).startsWith("file:") ? "cached" : "not cached";
    }

    /** The service's word for liking an item. */
    public static String getSourceLabel(Context context, Article article) {
        return FlipboardService.instance.localizeString(article.handleText);
    }

    /** The service's word for following someone. */
    public static String getFollowLabel(Context context, Article article) {
        return FlipboardService.instance.localizeString(article.dateLabel);
    }

    /**
     * The question asked before following: a format taking the user's name, screen name and the
     * service's name.
     */
    public static String getActionLabel(Context context, Article article) {
        // The article isn't read; every article gets the same resource string.
        return context.getString(R.string.follow_alert_message);
    }
}
