/*
 * Builds and keeps the content drawer's top-level list. Entry 0 is a content-guide feed with one
 * reference per visible section, entry 1 is the services group, and the rest are sections loaded
 * from a content store. reload() starts two asynchronous loads whose callbacks fill the list and
 * set sectionsReady and servicesReady. ContentDrawerInitThread waits on the sections list as a
 * monitor until both flags are set, then listeners get TOPLEVEL_INVALIDATED. resolveImages() later
 * attaches image downloaders and sets sectionsSynced.
 */
package flipboard.service;

import android.content.Context;

import flipboard.app.R;
import flipboard.model.Article;
import flipboard.model.Card;
import flipboard.model.CardFeed;
import flipboard.model.CardGroup;
import flipboard.model.Media;
import flipboard.model.SourceRef;
import flipboard.model.TextCard;
import flipboard.model.ValidatedItem;
import flipboard.util.AppListenerHub;
import flipboard.util.Callback;
import flipboard.util.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ContentDrawerHandler {
    private static final String FEATURED_KEY = String.valueOf("content_guide_featured");
    static final String FAVORITES_KEY = String.valueOf("content_guide_favorites");
    static final String SOCIAL_KEY = String.valueOf("content_guide_social");
    public static final String FAVORITES_ID = String.valueOf("_favorites_");
    public static final Logger2 LOG = Logger2.create("contentdrawerhandler");
    /**
     * Set by the fetch callbacks, also when parsing fails so that a waiting init thread can
     * finish.
     */
    boolean sectionsReady;
    boolean servicesReady;
    /**
     * Null until ServicesFetchCallback parses the services store; cards holds the raw service
     * entries and cachedItems the built display list.
     */
    CardGroup services;
    /**
     * True once resolveImages has run over the current sections; the event listener clears it so
     * the next invalidate() resolves again.
     */
    boolean sectionsSynced;
    Context context;
    public boolean enabled = true;
    final AppListenerHub eventBus;
    /**
     * Synchronized list that also serves as the monitor for wait/notify between the loaders and
     * the init thread; compound edits lock it explicitly.
     */
    List sections;
    CardFeed contentGuide;

    public ContentDrawerHandler(Context context) {
        super();
        this.context = context;
        this.eventBus = new AppListenerHub(this);
        this.sections = Collections.synchronizedList(new ArrayList<>());
        this.contentGuide = new CardFeed();
        FlipboardService.instance.addListener(new ContentDrawerEventListener(this));
    }

    public final void addListener(Callback callback) {
        this.eventBus.addListener(callback);
    }

    /**
     * Runs attachSubsections for every visible section of the session against one list of cards.
     */
    static void attachAllSubsections(List list, CardGroup services) {
        for(Section section: (List<Section>) FlipboardService.instance.getSession().getVisibleSections()) {
            ContentDrawerHandler.attachSubsections(section, list, services);
        }
    }

    /**
     * For a non-placeholder section, each Article whose sourceName equals the section id gives its
     * description to every SourceRef in parentCards that has the same sectionId and no description
     * yet.
     */
    static void attachSubsections(Section section, List parentCards, CardGroup services) {
        if(!section.isPlaceholder()) {
            for(Card card: (List<Card>) services.getItems()) {
                if((card instanceof Article) && ((Article)card).sourceName.equals(section.getSectionId())) {
                    for(Card parent: (List<Card>) parentCards) {
                        if(parent instanceof SourceRef && parent.getDescription() == null && ((SourceRef)parent).sectionId.equals(section.getSectionId())) {
                            ((SourceRef)parent).descriptionText = String.valueOf(((Article)card).getDescription());
                        }
                    }
                }
            }
        }
    }

    /**
     * Makes one SourceRef per visible section, carrying its id and title, with the image stored as
     * descriptionText. Once services are known, each entry can take a description from a matching
     * service; because the growing list is passed, earlier entries are scanned again.
     */
    final List buildSections() {
        List list = new ArrayList<>();
        for(Section section: (List<Section>) FlipboardService.instance.getSession().getVisibleSections()) {
            SourceRef srcRef = new SourceRef();
            Logger2 log = LOG;
            Object[] logArgs = {section.getTitle()};
            srcRef.sectionId = section.getId();
            srcRef.title = String.valueOf(section.getTitle());
            srcRef.descriptionText = String.valueOf(section.getImage());
            list.add(srcRef);
            if(this.services != null) {
                ContentDrawerHandler.attachSubsections(section, list, this.services);
            }
        }

        return list;
    }

    /**
     * Rebuilds handler.services.cachedItems from the raw service Articles and puts the group at
     * index 1 of sections. The pinned service (the one matched by the fixed key below) comes first
     * with its title card, then an accounts header with the other connected accounts, then a
     * more-services header with enabled services still unconnected. Example: [A connected, P
     * pinned and unconnected, B enabled and unconnected] gives [title, P copy, accounts header, A
     * copy, more header, B].
     */
    static void buildServicesList(ContentDrawerHandler handler, List services) {
        int i = 0;
        if(services == null) {
            Logger2.LOG.error("[ContentDrawerHandler] trying to parse null services");
        }
        // Starts as every enabled service; each one placed above is removed, and whatever is left
        // is listed last.
        List unconnected = new ArrayList<>(services.size());
        for(Article service: (List<Article>) services) {
            if(service.isEnabled) {
                unconnected.add(service);
            }
        }

        List items = new ArrayList<>();
        Logger2 log = LOG;
        Object[] logArgs = {services.size()};
        User session = FlipboardService.instance.getSession();
        boolean flipboardAdded = false;
        boolean accountsHeaderAdded = false;
        for(Article service: (List<Article>) services) {
            Account account = session.getAccountByService(service.sourceName.toString());
            Logger2 lookupLog = LOG;
            Object[] lookupArgs = {service.sourceName, account != null};
            if(account != null) {
                Article copy = service.copy();
                copy.description = String.valueOf(account.getImage());
                copy.author = String.valueOf(account.getScreenName());
                // The first connected account with the fixed key goes to the top. Any other
                // connected account, or a repeat once the top is filled, goes under the accounts
                // header, which is added on first use.
                if(flipboardAdded || !account.getAccountKey().equals("flipboard")) {
                    if(!accountsHeaderAdded) {
                        items.add(new TextCard(String.valueOf(handler.context.getString(R.string.accountsHeader)), null));
                        accountsHeaderAdded = true;
                    }

                    items.add(copy);
                    unconnected.remove(service);
                }
                else {
                    // Inserting at 0 and 1 puts the title card and entry ahead of anything the
                    // loop has already added.
                    items.add(0, new TextCard(String.valueOf(handler.context.getString(R.string.flipboardTitle)), null));
                    items.add(1, copy);
                    if(account.getImage() == null) {
                        copy.description = String.valueOf("avatar_default");
                    }

                    unconnected.remove(service);
                    flipboardAdded = true;
                }
            }
            else if(!flipboardAdded && service.sourceName.equals("flipboard")) {
                // A pinned service with no connected account still takes the top spot, showing the
                // subtitle and title strings in place of account details.
                unconnected.remove(service);
                items.add(0, new TextCard(String.valueOf(handler.context.getString(R.string.flipboardTitle)), null));
                Article flipboardCopy = service.copy();
                flipboardCopy.author = String.valueOf(handler.context.getString(R.string.flipboardSubtitle));
                flipboardCopy.title = String.valueOf(handler.context.getString(R.string.flipboardTitle));
                items.add(1, flipboardCopy);
                flipboardAdded = true;
            }
        }

        Logger2 doneLog = LOG;
        // Only enabled services can remain in unconnected, so disabled services with no account
        // never appear here.
        if(unconnected.size() > 0) {
            items.add(new TextCard(String.valueOf(handler.context.getString(R.string.moreServicesHeader)), null));
            items.addAll(unconnected);
        }

        handler.services.cachedItems = items;
        handler.services.title = String.valueOf(handler.context.getString(R.string.servicesTitle));
        handler.services.description = ContentDrawerHandler.SOCIAL_KEY;
        synchronized(handler.sections) {
            // Replace any previous services card, then put it in second place.
            for(; i < handler.sections.size(); i++) {
                if(((Card)handler.sections.get(i)).getTitle2().equals(handler.services.getTitle2())) {
                    handler.sections.remove(i);
                    break;
                }
            }

            // add(1, ...) needs at least one entry, the content guide that reload() puts at index
            // 0, or it throws IndexOutOfBoundsException.
            handler.sections.add(1, handler.services);
            handler.servicesReady = true;
            // Wakes one thread waiting on sections, such as ContentDrawerInitThread, so it
            // rechecks both ready flags.
            handler.sections.notify();
        }
    }

    /**
     * Scans every entry without stopping at a hit, so when several CardFeeds share the refreshUrl
     * the last one wins; returns null if none match.
     */
    public final Card findSection(String id) {
        CardFeed sectionCard;
        Card match = null;
        int i = 0;
        while(i < this.sections.size()) {
            if((this.sections.get(i) instanceof CardFeed)) {
                sectionCard = ((CardFeed)this.sections.get(i));
            }
            else {
                sectionCard = null;
            }

            if(sectionCard != null && sectionCard.refreshUrl != null && sectionCard.refreshUrl.equals(id)) {
                match = (Card)this.sections.get(i);
            }

            ++i;
        }

        return match;
    }

    public final Card getContentGuide() {
        return this.contentGuide;
    }

    /**
     * With both loads done, listeners are told at once and, if images are not yet resolved, that
     * work is posted to the main handler. Otherwise a ContentDrawerInitThread reloads and
     * dispatches once both loads report in.
     */
    public final void invalidate() {
        if(this.sectionsReady && this.servicesReady) {
            this.eventBus.dispatch(ServiceEvent.TOPLEVEL_INVALIDATED, this.sections);
            if(!this.sectionsSynced) {
                FlipboardService.instance.postToMainHandler(new ContentDrawerRefreshRunnable(this));
            }
        }
        else {
            new ContentDrawerInitThread(this).start();
        }
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final boolean isReady() {
        boolean ret;
        if(this.sectionsReady && this.servicesReady) {
            ret = true;
        }
        else {
            ret = false;
        }

        return ret;
    }

    // Merges each pair of adjacent cards whose attachment has kind 2 into one ValidatedItem.
    List mergeServices(List list) {
        // Treats kind 4 cards as SourceRefs and recurses in place into the items of kind 3 cards.
        // An eligible attachment is copied into a ValidatedItem. When the next card is also
        // eligible, its attachment becomes the target, pointing back to that card, and that card
        // is dropped. Example: [A, B, C] all eligible gives [A, C], where A targets B's attachment
        // and C has no target.
        List merged = new ArrayList<>();
        for(int i = 0; i < list.size(); i++) {
            Card card = (Card)list.get(i);
            Card next = (i + 1) < list.size() ? (Card)list.get(i + 1) : null;
            if(card != null && card.getKind() == 4) {
                SourceRef ref = (SourceRef)card;
                if(ref.attachment != null && ref.attachment.duration == 2) {
                    ValidatedItem vi = new ValidatedItem();
                    Media media = ref.attachment;
                    vi.name = media.name;
                    vi.width = media.width;
                    vi.height = media.height;
                    vi.duration = media.duration;
                    vi.source = media.source;
                    if(next != null && next.getKind() == 4) {
                        SourceRef nextRef = (SourceRef)next;
                        if(nextRef.attachment != null && nextRef.attachment.duration == 2) {
                            vi.target = nextRef.attachment;
                            vi.target.source = nextRef;
                            merged.add(next);
                            // Skips the absorbed card so it cannot start a pair of its own.
                            ++i;
                        }
                    }

                    ref.attachment = vi;
                }
            }

            if(card.getKind() == 3 && card.getItems() != null) {
                this.mergeServices(card.getItems());
            }
        }

        // Absorbed cards are removed only after the loop so the indices above stay valid; the same
        // list object is returned.
        list.removeAll(merged);
        return list;
    }

    public final void refreshTitle() {
        this.contentGuide.title = String.valueOf(this.context.getString(R.string.contentGuideTitle));
        this.eventBus.dispatch(ServiceEvent.TOPLEVEL_INVALIDATED, this.sections);
    }

    /**
     * Replaces entry 0 with a fresh content guide built from the visible sections. It then starts
     * a content-store load for each half that is not ready yet.
     */
    public final void reload() {
        if((this.sections.size() > 0) && (this.sections.get(0) != null)) {
            this.sections.remove(0);
        }

        this.contentGuide = new CardFeed();
        this.contentGuide.feedName = ContentDrawerHandler.FAVORITES_ID;
        this.contentGuide.title = String.valueOf(this.context.getString(R.string.contentGuideTitle));
        this.contentGuide.description = ContentDrawerHandler.FEATURED_KEY;
        this.contentGuide.cachedItems = this.buildSections();
        this.sections.add(0, this.contentGuide);
        if(!this.sectionsReady) {
            FlipboardService.instance.getOrCreateContentStore("contentGuide.json", new SectionsFetchCallback(this));
        }

        if(!this.servicesReady) {
            FlipboardService.instance.getOrCreateContentStore("services.json", new ServicesFetchCallback(this));
        }
    }

    public final void removeListener(Callback callback) {
        this.eventBus.removeListener(callback);
    }

    /**
     * Attaches a network-monitor downloader, looked up by attachment name, to each kind 4 card
     * with a named attachment. When the attachment reports cached, the merged item's target gets
     * one too. Child lists are walked recursively under the same reentrant lock.
     */
    void resolveImages(List list) {
        synchronized(this.sections) {
            for(Card card: (List<Card>) list) {
                if(card.getKind() == 4 && (((SourceRef)card).attachment != null) && ((SourceRef)card).attachment.name != null) {
                    ((SourceRef)card).attachment.downloader = FlipboardService.instance.getNetworkMonitor().get(((SourceRef)card).attachment.name.toString());
                    if(((SourceRef)card).attachment.isCached() && ((ValidatedItem)((SourceRef)card).attachment).target != null) {
                        ((ValidatedItem)((SourceRef)card).attachment).target.downloader = FlipboardService.instance.getNetworkMonitor().get(((ValidatedItem)((SourceRef)card).attachment).target.name.toString());
                    }
                }

                if(card.getItems() != null) {
                    this.resolveImages(card.getItems());
                }
            }
        }
    }

    /**
     * Registers the callback, then sends it the current sections, or null while they are still
     * loading. In that case invalidate() starts the loads, and the list later reaches the callback
     * through the bus.
     */
    public final void sendInitialState(Callback callback) {
        this.addListener(callback);
        if(this.sectionsReady && this.servicesReady) {
            callback.onEvent(this, ServiceEvent.TOPLEVEL_INVALIDATED, this.sections);
        }
        else {
            callback.onEvent(this, ServiceEvent.TOPLEVEL_INVALIDATED, null);
            this.invalidate();
        }
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
