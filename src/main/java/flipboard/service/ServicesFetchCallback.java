/*
 * Receives the services store and parses it into the handler's services group. It filters the
 * cards, builds the display list, which places the group in sections and sets servicesReady, and
 * fills content-guide descriptions from the services. Null data and parse errors still set
 * servicesReady and notify on sections so that the init thread's wait ends. Both are dispatched as
 * FAIL_PARSE_SERVICES, but only the IOException is rethrown.
 */
package flipboard.service;

import flipboard.json.JsonReader;
import flipboard.util.Logger2;

import java.io.IOException;

final class ServicesFetchCallback implements WatchedFileListener {
    final ContentDrawerHandler handler;

    @Override
    public final void onError(String err) {
        ContentDrawerHandler.LOG.d("fail loading services: %s", err);
        this.handler.eventBus.dispatch(ServiceEvent.FAIL_FETCH_SERVICES, err);
    }

    @Override
    public final void onUpdate(String err) {
        ContentDrawerHandler.LOG.d("fail loading services, maintenance: %s", err);
        this.handler.eventBus.dispatch(ServiceEvent.FAIL_FETCH_SERVICES, err);
    }

    @Override
    public final void onData(String file, byte[] data) throws IOException {
        if(data == null) {
            this.handler.servicesReady = true;
            synchronized(this.handler.sections) {
                this.handler.sections.notify();
            }

            RuntimeException e = new RuntimeException("data is null for " + file);
            Logger2.LOG.error(e);
            this.handler.eventBus.dispatch(ServiceEvent.FAIL_PARSE_SERVICES, e);
        }
        else {
            try {
                // Cleared while parsing; buildServicesList sets it back to true once the group is
                // placed.
                this.handler.servicesReady = false;
                this.handler.services = new JsonReader(data).readServices();
                this.handler.services.cards = FlipboardService.filterServices(this.handler.services.cards);
                ContentDrawerHandler.buildServicesList(this.handler, this.handler.services.cards);
                // Runs after the list is built so that content-guide references can take
                // descriptions from matching service Articles.
                ContentDrawerHandler.attachAllSubsections(this.handler.contentGuide.cachedItems, this.handler.services);
            }
            catch(IOException e) {
                Logger2.LOG.error("failed to parse services.json: %-E", e);
                this.handler.servicesReady = true;
                synchronized(this.handler.sections) {
                    this.handler.sections.notify();
                }
                this.handler.eventBus.dispatch(ServiceEvent.FAIL_PARSE_SERVICES, e);
                throw e;
            }
        }
    }

    ServicesFetchCallback(ContentDrawerHandler param1) {
        super();
        this.handler = param1;
    }
}
