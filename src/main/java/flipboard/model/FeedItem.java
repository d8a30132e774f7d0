/*
 * Model for one feed entry: it resolves which of its many text, URL and media fields to show,
 * derives slugs and domains, and tracks its social state of likes, comments and shares. Social
 * changes are posted to the main thread as LikeTask, MergeCommentsTask, SetCommentsTask and
 * ShareTask runnables, which edit socialState and isLiked and then call notifyListeners so
 * registered FeedItemListeners refresh. The social methods assert that the item is its own primary
 * item, so callers must route them through getPrimaryItem() first. fetchSocialState applies a like
 * optimistically and keeps an ActionCallback in pendingCallback so a failed request can undo it.
 */
package flipboard.model;

import android.graphics.RectF;

import flipboard.app.FlipboardApplication;
import flipboard.json.AccountMap;
import flipboard.service.Account;
import flipboard.service.FlipboardService;
import flipboard.service.LoadCallback;
import flipboard.service.User;
import flipboard.util.MathUtil;
import flipboard.util.MimeTypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FeedItem extends ModelBase implements Cloneable {
    public String displayText;

    public String plainText;

    public String longText;

    public String shortText;

    public String summaryText;

    public String bodyText;

    public String captionText;

    public String attributionText;

    public String headlineText;

    public String fallbackText;

    public String subtitle;

    public String trailerText;

    public String tagText;

    public String subtitleText;

    public String nameText;

    public String labelText;

    public String footerText;

    public String dateText;

    public String ctaLabel;

    public String ctaUrl;

    public String likeText;

    public String commentText;

    public String shareText;

    public String tokenText;

    public String primaryUrl;

    public String legacyText;

    public String domainUrl;

    public String customLabel;

    public String defaultLabel;

    public String headerText;

    public String ctaText;

    public String sectionName;

    public String categoryText;

    public String host;

    public String accountName;

    public String mobileUrl;

    public String bannerText;

    public String badgeText;

    public String altText;

    public String publisherName;

    public String copyright;

    public String authorName;

    public String authorBio;

    public String keywords;

    public String editorialNote;

    /**
     * Filled lazily by getCachedSlug from attributionText; it is transient, so Java serialization
     * skips it and it is rebuilt on demand.
     */
    public transient String cachedSlug;

    public transient String cachedKey;

    public transient String cachedLabel;

    public String kind;

    public String identifier;

    public String serviceId;

    public int sortOrder;

    public int width;

    public int height;

    public double score;

    public transient RectF bounds;

    public String imageAlt;

    public String contentType;

    public boolean isVerified;

    public String location;

    public long sequence;

    public int version;

    public int priority;

    public String subHeading;

    public ItemMeta metadata;

    public List<ConfigFloatValue> metaItems;

    public long createdTime;

    public long updatedTime;

    public long modifiedTime;

    public String feedId;

    public String feedName;

    public String contentUrl;

    public String shareUrl;

    public String sourceUrl;

    public String canonicalUrl;

    /**
     * Holds the slug of rawUrl once getUrlKey or getUrlSlug computes it, and both methods read it
     * first; unlike the transient caches it is an ordinary field.
     */
    public String cachedUrl;

    public String altUrl;

    /**
     * Cache for getAltSlug; once set, altUrl is not turned into a slug again.
     */
    public String altSlug;

    public String pageUrl;

    public String rawUrl;

    public boolean isRead;

    public boolean isLocked;

    /**
     * Defaults to true, like allowHeader and allowShare, so icons, headers and share labels are
     * allowed unless the data turns them off; see canShowIcon, canShowHeader and canShowLabel.
     */
    public boolean allowInline = true;

    public boolean allowHeader = true;

    public boolean allowShare = true;

    public String mediaUrl;

    public String videoUrl;

    public List altItems;

    public List images;

    public List<FeedItem> nestedItems;

    public String iconUrl;

    public boolean isSponsored;

    public String categoryPath;

    public String language;

    public boolean isPromoted;

    public String sourceId;

    public boolean isMultiPart;

    public FeedItem parentItem;

    public int depth;

    public boolean isVisible;

    public boolean isActive = true;

    public boolean isLiked;

    public boolean hasMore;

    public boolean canAddComments;

    public boolean isEditable;

    public boolean isDirty;

    public boolean isExpanded;

    public boolean isChecked;

    public boolean isPinned;

    public boolean isHidden;

    public int maxLines;

    public int lineCount;

    public int rank;

    public String region;

    public AccountTile publisher;

    public String hrefText;

    public long expiresAt;

    /**
     * Time of the last merged social state, set by MergeCommentsTask and compared in
     * isCachedSince; it stays 0 until the first merge.
     */
    public transient long cachedAt;

    public Location2 location2;

    public Container container;

    public Section section;

    public int shareCount;

    public int recommendCount;

    public List<FeedItem> replies;

    public AccountMap itemSource;

    public List albumItems;

    public boolean liked = true;

    public boolean allowComments = true;

    public boolean allowLike = true;

    public boolean allowRepost = true;

    public boolean isSelectable;

    public String bundleId;

    public boolean isLoaded;

    public String originalUrl;

    public int position;

    public List relatedItems;

    public String sourceMagazineURL;

    public String sourceName;

    /**
     * Created on the first addListener call with double-checked locking; volatile so that other
     * threads see the finished list. Null means no listener was ever added.
     */
    protected transient volatile List listeners;

    /**
     * Likes, comments and shares for this item; created on demand by ensureSocialState and
     * replaced by the merge and set tasks, all of which run on the main thread.
     */
    public transient ActivityLog socialState;

    /**
     * ActionCallback of the most recent fetchSocialState call; once it is replaced, a failure
     * reported to an older callback no longer touches the like state.
     */
    protected transient LoadCallback pendingCallback;

    /**
     * A video returns its videoUrl, and an album returns the first text found among its children;
     * otherwise the result is the first non-null of nine text fields in a fixed order, or null if
     * all of them are null.
     */
    public final String getDisplayText() {
        if (kind != null) {
            if (kind.equals("video") && videoUrl != null)
                return videoUrl.toString();
            // Children without text are skipped; if no child has any, the item's own fields are
            // tried next.
            if (kind.equals("album") && nestedItems != null && nestedItems.size() > 0) {
                for (Object im : nestedItems) {
                    String text = ((FeedItem) im).getDisplayText();
                    if (text != null)
                        return text;
                }
            }
        }
        String text;
        if (displayText != null)
            text = displayText;
        else if (shortText != null)
            text = shortText;
        else if (longText != null)
            text = longText;
        else if (plainText != null)
            text = plainText;
        else if (summaryText != null)
            text = summaryText;
        else if (bodyText != null)
            text = bodyText;
        else if (captionText != null)
            text = captionText;
        else if (headlineText != null)
            text = headlineText;
        else if (fallbackText != null)
            text = fallbackText;
        else
            return null;

        return text.toString();
    }

    /**
     * Same order as the first six fields of getDisplayText, without the video and album checks.
     * When all six are null it falls through to getPlainText, which checks the same six fields, so
     * the result is then null.
     */
    private String getFallbackText() {
        String text;
        if (displayText != null)
            text = displayText;
        else if (shortText != null)
            text = shortText;
        else if (longText != null)
            text = longText;
        else if (plainText != null)
            text = plainText;
        else if (summaryText != null)
            text = summaryText;
        else if (bodyText != null)
            text = bodyText;
        else
            return getPlainText();
        return text.toString();
    }

    /**
     * Prefers plain, summary and body text over display, short and long text, the reverse of the
     * order in getDisplayText; returns null when all six are null.
     */
    public final String getPlainText() {
        String text;
        if (plainText != null)
            text = plainText;
        else if (summaryText != null)
            text = summaryText;
        else if (bodyText != null)
            text = bodyText;
        else if (displayText != null)
            text = displayText;
        else if (shortText != null)
            text = shortText;
        else if (longText != null)
            text = longText;
        else
            return null;
        return text.toString();
    }

    /**
     * An unlimited budget, so resolveText tries getPlainText first.
     */
    public final String getFullText() {
        return resolveText(Integer.MAX_VALUE);
    }

    /**
     * Uses the screen width as the length budget, so narrow screens skip the longer text tiers.
     */
    public final String getScreenText() {
        return resolveText(FlipboardApplication.instance.getScreenWidth());
    }

    /**
     * Chooses text by the budget maxLen: at 800 or more it tries getPlainText, above 400
     * getFallbackText, and then caption, headline and fallback text, ending with getFallbackText.
     * Example: a budget of 600 skips getPlainText and takes getFallbackText, while 300 goes
     * straight to captionText. Video and album items then fall back to videoUrl or to the first
     * child text resolved with the same budget.
     */
    private String resolveText(int maxLen) {
        String text = null;
        if (maxLen >= 800)
            text = getPlainText();

        if (maxLen > 400 && text == null)
            text = getFallbackText();

        if (text == null) {
            if (captionText != null)
                text = captionText.toString();
            else if (headlineText != null)
                text = headlineText.toString();
            else if (fallbackText != null)
                text = fallbackText.toString();
            else
                text = getFallbackText();
        }

        // The kind is consulted only after every text field came up empty, unlike getDisplayText,
        // which checks the kind first.
        if (text == null && kind != null) {
            if (kind.equals("video") && videoUrl != null)
                return videoUrl.toString();
            if (kind.equals("album") && nestedItems != null && nestedItems.size() > 0) {
                for (Object im : nestedItems) {
                    String alt = ((FeedItem) im).resolveText(maxLen);
                    if (alt != null)
                        return alt;
                }
            }
        }
        return text;

    }

    public final String getDomain() {
        String domain = null;
        if (primaryUrl != null)
            domain = primaryUrl.toString();
        else if (domainUrl != null) {
            domain = MimeTypes.getHost(domainUrl.toString());
            if (domain != null && domain.startsWith("www."))
                domain = domain.substring(4);
            else if (domain != null && domain.startsWith("api."))
                domain = domain.substring(4);
        }
        return domain;
    }

    /**
     * Equal sizes, including 0x0, are neither tall nor wide; isSquare also needs a positive width,
     * so 0x0 is not square.
     */
    public final boolean isTall() {
        return height > width;
    }

    public final boolean isWide() {
        return width > height;
    }

    public final boolean isSquare() {
        return width > 0 && width == height;
    }

    /**
     * Width divided by height as a float, e.g. 800x600 gives about 1.33; returns 0 when either
     * side is not positive.
     */
    public final float getAspectRatio() {
        if (width > 0 && height > 0)
            return 1f * width / height;
        else return 0f;
    }

    public final boolean isLiked() {
        return isLiked;
    }

    /**
     * Each gate needs both the article's flag and this item's allow flag; canShowHeader also
     * requires canShowIcon.
     */
    public final boolean canShowIcon(Article article) {
        return article.isExpandable && allowInline;
    }

    public final boolean canShowHeader(Article article) {
        return canShowIcon(article) && article.hasHeader && allowHeader;
    }

    /**
     * Besides visibility, the article must have a share URL or a canonical URL.
     */
    public final boolean canShowLabel(Article article) {
        return article.isVisible && (article.shareUrl != null || article.canonicalUrl != null) && allowShare;
    }

    /**
     * Uses the item's own location first, then the first album child that has one; returns null if
     * there is none.
     */
    public final Location2 getLocation() {
        if (location2 != null)
            return location2;
        else if (albumItems != null) {
            for (Object child : albumItems) {
                FeedItem item = (FeedItem) child;
                if (item.location2 != null)
                    return item.location2;
            }
        }
        return null;
    }
    
    /**
     * An album with a single child is treated as no album, so this returns null unless there are
     * at least two items.
     */
    public final List getAlbumItems() {
        return albumItems != null && albumItems.size() > 1 ? albumItems : null;
    }

    /**
     * An empty customLabel counts as unset and defaultLabel is used instead; the result may still
     * be null.
     */
    public final String getLabel() {
        return customLabel != null && customLabel.length() > 0 ? customLabel : defaultLabel;
    }

    /**
     * Only featured articles get author meta: it is the first metaItems entry whose role is
     * "author".
     */
    public final ConfigFloatValue getAuthorMeta(Article article) {
        ConfigFloatValue meta = null;
        if (article.isFeatured && metaItems != null) {
            for (int i = 0; i < metaItems.size(); i++) {
                meta = (ConfigFloatValue) metaItems.get(i);
                if (meta.role != null && meta.role.equals("author"))
                    return meta;
            }
        }
        return null;
    }

    /**
     * Returns the first entry whose role is "link", whatever the article.
     */
    public final ConfigFloatValue getLinkMeta() {
        ConfigFloatValue meta = null;
        if (metaItems != null) {
            for (int i = 0; i < metaItems.size(); i++) {
                meta = (ConfigFloatValue) metaItems.get(i);
                if (meta.role != null && meta.role.equals("link"))
                    return meta;
            }
        }
        return null;
    }

    /**
     * Computes the slug of rawUrl once and keeps it in cachedUrl, the same cache that getUrlSlug
     * uses; later changes to rawUrl are not reflected.
     */
    public final String getUrlKey() {
        if (cachedUrl == null && rawUrl != null)
            cachedUrl = String.valueOf(MimeTypes.toSlug(rawUrl.toString()));
        return cachedUrl;
    }

    /**
     * Status items and items without a kind are their own primary item; other kinds use their
     * first album child when there is one. Social state and listeners are kept on this primary
     * item.
     */
    public final FeedItem getPrimaryItem() {
        if (kind == null || kind.equals("status"))
            return this;
        return albumItems != null && albumItems.size() > 0 ? ((FeedItem) albumItems.get(0)) : this;
    }

    /**
     * Falls back from attributionText to the primary item's URL slug and then to its altUrl; empty
     * strings count as missing.
     */
    public final String getAttributionText() {
        if (!MathUtil.isEmpty(attributionText))
            return attributionText.toString();

        FeedItem main = getPrimaryItem();
        if (main != null) {
            String urlKey = main.getUrlKey();
            if (!MathUtil.isEmpty(urlKey))
                return urlKey.toString();
        }

        if (!MathUtil.isEmpty(main.altUrl))
            return main.altUrl.toString();

        return null;
    }

    /**
     * Shares the cachedUrl cache with getUrlKey.
     */
    public final String getUrlSlug() {
        if (cachedUrl != null)
            return cachedUrl.toString();

        if (rawUrl != null) {
            String urlKey = MimeTypes.toSlug(rawUrl.toString());
            cachedUrl = String.valueOf(urlKey);
            return urlKey;
        }
        return null;
    }

    /**
     * Same lazy pattern for altUrl, with the result cached in altSlug.
     */
    public final String getAltSlug() {
        if (altSlug != null)
            return altSlug.toString();

        if (altUrl != null) {
            String urlKey = MimeTypes.toSlug(altUrl.toString());
            altSlug = String.valueOf(urlKey);
            return urlKey;
        }
        return null;
    }

    /**
     * Slug of attributionText, computed once into the transient cachedSlug.
     */
    public final String getCachedSlug() {
        if (cachedSlug != null)
            return cachedSlug;
        else if (attributionText != null) {
            cachedSlug = MimeTypes.toSlug(attributionText.toString());
            return cachedSlug;
        }
        return null;
    }

    /**
     * Must be called on the primary item. The list is created under a lock with a second null
     * check, so two threads cannot each install a list and lose a listener; the synchronized list
     * then guards the add itself.
     */
    public final void addListener(FeedItemListener listener) {
        assert this == getPrimaryItem();
        if (listeners == null)
            synchronized (this) {
                if (listeners == null)
                    listeners = Collections.synchronizedList(new ArrayList());
            }
        listeners.add(listener);
    }

    /**
     * Does nothing when no listener was ever added.
     */
    public final void removeListener(FeedItemListener listener) {
        assert this == getPrimaryItem();
        if (listeners != null)
            listeners.remove(listener);
    }

    /**
     * Iterates over a copy, so a listener may add or remove listeners during its callback without
     * a ConcurrentModificationException.
     */
    final void notifyListeners() {
        if (listeners != null) {
            List list = new ArrayList(listeners);
            // The call sits in the loop's update clause, so each listener gets onItemUpdated once,
            // in registration order.
            for (Iterator i = list.iterator(); i.hasNext(); ((FeedItemListener) i.next()).onItemUpdated(this)) ;
        }
    }

    /**
     * Main thread only; the like, merge and share tasks and addComment call this before reading
     * socialState, so the log is not null there.
     */
    final void ensureSocialState() {
        assert FlipboardService.instance.isOnMainThread();
        if (socialState == null)
            socialState = ActivityLog.create();
    }

    /**
     * Changes nothing directly: it posts a LikeTask to the main thread, so isLiked is updated
     * later.
     */
    public final void setLiked(boolean liked) {
        assert this == getPrimaryItem();
        FlipboardService.instance.runOnMainThread(new LikeTask(this, liked));
    }

    /**
     * Merges fresh social data on the main thread and keeps local actions the new data lacks; a
     * null log is ignored.
     */
    public final void updateSocialState(ActivityLog socialState, long cachedAt) {
        assert this == getPrimaryItem();
        if (socialState != null)
            FlipboardService.instance.runOnMainThread(new MergeCommentsTask(this, socialState, cachedAt));
    }

    /**
     * Replaces the social data outright, without merging; a null log is ignored.
     */
    public final void setSocialState(ActivityLog socialState) {
        assert this == getPrimaryItem();
        if (socialState != null)
            FlipboardService.instance.runOnMainThread(new SetCommentsTask(this, socialState));
    }

    /**
     * True when the stored social state is no newer than the given time, e.g. a stored 100 against
     * 150 gives true; before any merge the stored value is 0.
     */
    public final boolean isCachedSince(long cachedAt) {
        assert this == getPrimaryItem();
        return this.cachedAt <= cachedAt;
    }

    /**
     * Posts a ShareTask, which records a share by the current account unless one is already
     * listed.
     */
    public final void refreshSocial() {
        assert this == getPrimaryItem();
        FlipboardService.instance.runOnMainThread(new ShareTask(this));
    }

    /**
     * Main thread only. Builds a comment record for the account of this item's service, puts it
     * first in the log, raises the count and notifies listeners; the record is returned so it can
     * later be passed to removeComment.
     */
    public final ActionRecord addComment(String text) {
        assert this == getPrimaryItem();
        assert FlipboardService.instance.isOnMainThread();
        ensureSocialState();
        Account account = FlipboardService.instance.getSession().getAccountByService(serviceId);
        ActivityLog socialLog = socialState;
        ActionRecord record = (new ActionRecord()).populate(String.valueOf("comment"), String.valueOf(text), account);
        socialLog.actions.add(0, record);
        // pageCount is the comment tally here: removeComment lowers it, and hasComments adds it
        // into its total.
        socialLog.pageCount++;
        notifyListeners();
        return record;
    }

    /**
     * Lowers pageCount only when the record was actually present, so a repeated removal leaves the
     * count alone; listeners are notified either way.
     */
    public final void removeComment(ActionRecord action) {
        assert FlipboardService.instance.isOnMainThread();
        if (socialState != null) {
            ActivityLog socialLog = socialState;
            if (socialLog.actions.remove(action))
                socialLog.pageCount--;
            notifyListeners();
        }
    }

    /**
     * Optimistic like: setLiked queues the change first, then the request is sent with an
     * ActionCallback that undoes the change on failure, unless a newer request has replaced
     * pendingCallback.
     */
    public final void fetchSocialState(boolean liked, flipboard.service.Section section, LoadCallback callback) {
        assert this == getPrimaryItem();
        setLiked(liked);
        // Assigned before the request is sent, so a failure reported at once already finds this
        // callback as the pending one.
        pendingCallback = new ActionCallback(this, callback, liked);
        User user = FlipboardService.instance.getSession();
        FlipboardService.instance.getBaseContext().likeItem(user, liked, section, this, pendingCallback);
    }

    /**
     * True when the four counters of the social log sum above zero, when any action is listed, or
     * when any reply has comments, checked recursively.
     */
    public final boolean hasComments() {
        if (socialState != null) {
            ActivityLog socialLog = socialState;
            int totalItems = socialLog.pageCount + socialLog.itemCount + socialLog.shareCount + socialLog.flagCount;
            if (totalItems > 0 || socialLog.actions.size() > 0)
                return true;
        }
        if (replies != null) {
            for (int i = replies.size() - 1; i >= 0; i--)
                if (((FeedItem) replies.get(i)).hasComments())
                    return true;
        }
        return false;
    }

    public final String getIdentifier() {
        return identifier == null ? null : String.valueOf(identifier);
    }
}
