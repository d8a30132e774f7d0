/*
 * Receives the content-guide store and merges its sections into the handler's list after the
 * content-guide and services entries. onData parses the data, records the service configs from its
 * headers, and moves a featured feed to the front. Under the sections lock it then swaps in the
 * loaded sections and merges paired attachments. It marks sections ready and notifies, dispatches
 * SECTIONS_INVALIDATED and resolves images. Fetch and parse failures are dispatched to the
 * handler's listeners.
 */
package flipboard.service;

import flipboard.app.R;
import flipboard.json.JsonReader;
import flipboard.model.CardFeed;
import flipboard.model.ListItem;
import flipboard.model.SectionGroups;
import flipboard.util.Logger2;
import flipboard.util.StringUtil;

import java.io.IOException;
import java.util.List;

final class SectionsFetchCallback implements WatchedFileListener {
    final ContentDrawerHandler handler;

    @Override
    public final void onError(String err) {
        ContentDrawerHandler.LOG.d("fail loading sections.json: %s", err);
        this.handler.eventBus.dispatch(ServiceEvent.FAIL_FETCH_SECTIONS, err);
    }

    @Override
    public final void onUpdate(String err) {
        ContentDrawerHandler.LOG.d("fail loading sections.json, maintenance: %s", err);
        this.handler.eventBus.dispatch(ServiceEvent.FAIL_FETCH_SECTIONS, err);
    }

    @Override
    public final void onData(String file, byte[] data) throws IOException {
        try {
            // Cleared while parsing so isReady() and invalidate() treat the load as still in
            // progress.
            this.handler.sectionsReady = false;
            SectionGroups groups = new JsonReader(data).readConfigContentGuide();
            List loaded = groups.sections;
            FlipboardService.instance.setServiceConfigs(groups.headers);
            int i = 0;
            while(i < loaded.size()) {
                CardFeed feed = (CardFeed)loaded.get(i);
                // With more than one service config, the featured feed gets the favorites key and
                // an edition item naming the default config's url, and moves to index 0. Example:
                // [a, featured, b] becomes [featured, a, b]; i then reaches 2 and reads b, so no
                // entry is checked twice.
                if(feed.feedName != null && feed.feedName.equals("featured") && (FlipboardService.instance.serviceConfigs.size() > 1)) {
                    ((CardFeed) loaded.remove(i)).description = ContentDrawerHandler.FAVORITES_KEY;
                    ListItem item = new ListItem();
                    item.title = String.valueOf(StringUtil.format(this.handler.context.getString(R.string.editionFormat), FlipboardService.instance.defaultServiceConfig.url));
                    item.author = String.valueOf(this.handler.context.getString(R.string.editionSubtitle));
                    feed.getItems().add(item);
                    loaded.add(0, feed);
                }

                ++i;
            }

            synchronized(this.handler.sections) {
                // The first two entries (content guide and services) are kept.
                int fixedCount = 2;
                // Example: with 5 entries, indices 4, 3 and 2 are removed and the loaded sections
                // go in at 2. With 1 entry, nothing is removed and they go in at 1.
                if(this.handler.sections.size() < 2) {
                    fixedCount = this.handler.sections.size();
                }

                if(this.handler.sections.size() > fixedCount) {
                    i = this.handler.sections.size() - 1;
                    while(i >= fixedCount) {
                        this.handler.sections.remove(i);
                        --i;
                    }
                }

                this.handler.sections.addAll(fixedCount, loaded);
                // mergeServices returns the list it was given, so sections stays the same
                // synchronized list object that other code locks on.
                this.handler.sections = this.handler.mergeServices(this.handler.sections);
                this.handler.sectionsReady = true;
                this.handler.sections.notify();
                this.handler.eventBus.dispatch(ServiceEvent.SECTIONS_INVALIDATED, this.handler.sections);
                this.handler.resolveImages(this.handler.sections);
                this.handler.sectionsSynced = true;
            }
        }
        catch(IOException e) {
            Logger2.LOG.error("failed to parse sections.json: %-E", e);
            this.handler.eventBus.dispatch(ServiceEvent.FAIL_PARSE_SECTIONS, e);
            // Marked ready and notified even on failure so the init thread's wait can end; the
            // exception is then rethrown.
            this.handler.sectionsReady = true;
            synchronized(this.handler.sections) {
                this.handler.sections.notify();
            }

            throw e;
        }
    }

    SectionsFetchCallback(ContentDrawerHandler param1) {
        super();
        this.handler = param1;
    }
}
