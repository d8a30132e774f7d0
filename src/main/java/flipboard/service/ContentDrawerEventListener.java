/*
 * Turns user events from the shared service into updates on one ContentDrawerHandler. It rebuilds
 * the content-guide entries or the services list and forwards matching ServiceEvents through the
 * handler's event bus. Rebuilds run while holding the handler's sections list as a monitor, the
 * same lock the fetch callbacks and the init thread use, so a rebuild cannot interleave with a
 * load. Clearing sectionsSynced makes the next invalidate() resolve images again.
 */
package flipboard.service;

import flipboard.util.Callback;
import flipboard.util.Logger2;

final class ContentDrawerEventListener implements Callback {
    final ContentDrawerHandler handler;
    ContentDrawerEventListener(ContentDrawerHandler param1) {
        super();
        this.handler = param1;
    }

    @Override // flipboard.util.Callback
    public final void onEvent(Object sender, Object id, Object current) {
        // The id argument carries the UserEvent; sender is ignored and current is only forwarded
        // as the payload of the account events.
        UserEvent event = (UserEvent)id;
        switch(event) {
            case SECTIONS_CHANGED: {
                Logger2 log = ContentDrawerHandler.LOG;
                synchronized(this.handler.sections) {
                    // Rebuilt in place: clearing and refilling keeps the same cachedItems list
                    // object, so anything holding that list sees the new entries.
                    this.handler.sectionsSynced = false;
                    this.handler.contentGuide.cachedItems.clear();
                    this.handler.contentGuide.cachedItems.addAll(this.handler.buildSections());
                    if(this.handler.services != null) {
                        // Runs only once services have been loaded; before that, services is null
                        // and building the list is left to the services fetch callback.
                        ContentDrawerHandler.buildServicesList(this.handler, this.handler.services.cards);
                    }

                    this.handler.eventBus.dispatch(ServiceEvent.SECTIONS_INVALIDATED, this.handler.sections);
                }
                break;
            }
            case RESET_SECTIONS: {
                Logger2 log = ContentDrawerHandler.LOG;
                synchronized(this.handler.sections) {
                    this.handler.sectionsSynced = false;
                    if(this.handler.contentGuide.cachedItems != null) {
                        this.handler.contentGuide.cachedItems.clear();
                    }

                    // Unlike SECTIONS_CHANGED, this replaces the list object, and listeners get
                    // SECTIONS_RESET with no payload.
                    this.handler.contentGuide.cachedItems = this.handler.buildSections();
                    if(this.handler.services != null) {
                        ContentDrawerHandler.buildServicesList(this.handler, this.handler.services.cards);
                    }

                    this.handler.eventBus.dispatch(ServiceEvent.SECTIONS_RESET, null);
                }
                break;
            }
            case REMOVE_ACCOUNT: {
                Logger2 log = ContentDrawerHandler.LOG;
                synchronized(this.handler.sections) {
                    // Account changes only touch the services list, which is built from the user's
                    // connected accounts; with no services loaded yet, nothing is dispatched.
                    if(this.handler.services != null) {
                        ContentDrawerHandler.buildServicesList(this.handler, this.handler.services.cards);
                        this.handler.eventBus.dispatch(ServiceEvent.SERVICES_INVALIDATED, this.handler.services);
                    }
                }
                break;
            }
            case FLIPBOARD_ACCOUNT_LOGGED_IN: {
                Logger2 log = ContentDrawerHandler.LOG;
                // Login disables the handler before forwarding.
                this.handler.setEnabled(false);
                this.handler.eventBus.dispatch(ServiceEvent.FLIPBOARD_ACCOUNT_LOGGED_IN, current);
                break;
            }
            case ADD_ACCOUNT: {
                Logger2 log = ContentDrawerHandler.LOG;
                this.handler.setEnabled(false);
                synchronized(this.handler.sections) {
                    if(this.handler.services != null) {
                        ContentDrawerHandler.buildServicesList(this.handler, this.handler.services.cards);
                        this.handler.eventBus.dispatch(ServiceEvent.SERVICES_INVALIDATED, this.handler.services);
                    }
                }
                break;
            }
            case FLIPBOARD_ACCOUNT_UPDATED: {
                Logger2 log = ContentDrawerHandler.LOG;
                this.handler.eventBus.dispatch(ServiceEvent.FLIPBOARD_ACCOUNT_UPDATED, current);
                break;
            }
            case FLIPBOARD_ACCOUNT_CREATED: {
                Logger2 log = ContentDrawerHandler.LOG;
                // A created account is forwarded under the same event as an updated one.
                this.handler.eventBus.dispatch(ServiceEvent.FLIPBOARD_ACCOUNT_UPDATED, current);
                break;
            }
            default:
                break;
        }
    }
}
