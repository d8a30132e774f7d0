/*
 * Watches for a service event after a content-guide switch. On any event it closes the switch
 * task's dialog and finishes the adapter's activity.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.service.ServiceEvent;
import flipboard.util.EventObserver;

final class DismissCallback implements EventObserver {
    final SwitchContentGuideTask task;

    DismissCallback(final SwitchContentGuideTask task) {
        this.task = task;
    }

    @Override
    public final void onEvent(final Object o, final Object o2, final Object o3) {
        final ServiceEvent event = (ServiceEvent) o2;
        // Both branches do the same thing, so TOPLEVEL_INVALIDATED and every other event end the
        // same way: the dialog is dismissed first, then the activity finishes.
        switch (event) {
            case TOPLEVEL_INVALIDATED:
                this.task.adapter.activity.dismissDialogSafely((DialogInterface) this.task.dialog);
                this.task.adapter.activity.finish();
                break;
            default:
                this.task.adapter.activity.dismissDialogSafely((DialogInterface) this.task.dialog);
                this.task.adapter.activity.finish();
                break;
        }
    }
}
