/*
 * Handles a RESET_SECTIONS user event by moving the manager's observer from the old cover section
 * to the new one, clearing its item history and forcing a widget update. It then restarts the
 * alarm if any widget was updated, or cancels it otherwise.
 */
package flipboard.widget;

import flipboard.service.UserEvent;
import flipboard.service.FlipboardService;
import flipboard.util.Callback;

final class SectionResetListener implements Callback {

    final FlipboardWidgetManager manager;

    SectionResetListener(FlipboardWidgetManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onEvent(Object object, Object object2, Object object3) {
        UserEvent event = (UserEvent) object2;
        if (event == UserEvent.RESET_SECTIONS) {
            manager.feed.removeObserver(manager);
            FlipboardService service = FlipboardService.instance;
            manager.feed = service.getSession().getCoverSection();
            manager.feed.addObserver(manager);
            manager.reset();
            if (manager.updateWidgets(true) > 0) {
                long interval = manager.getUpdateInterval();
                // Falls back to four hours (14,400,000 ms); passing false for user leaves the
                // stored setting untouched.
                if (interval < 0) {
                    interval = 4 * 3600 * 1000;
                }
                if (!FlipboardWidgetManager.canUpdate()) {
                    interval = -1;
                }
                manager.scheduleAlarm(interval, false);
            } else {
                manager.scheduleAlarm(-1, false);
            }
        }
    }
}
