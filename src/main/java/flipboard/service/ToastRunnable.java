/*
 * Runnable that shows the service's icon toast with the new-stories text; it gets the toast from
 * the service each time it runs.
 */
package flipboard.service;

import flipboard.app.R;
import flipboard.gui.IconToast;

final class ToastRunnable implements Runnable {
    final FlipboardService service;

    ToastRunnable(FlipboardService flipboardManager) {
        this.service = flipboardManager;
    }

    @Override
    public final void run() {
        final IconToast toast = this.service.getIconToast();
        toast.setText(R.string.toast_new_stories);
        toast.show();
    }
}
