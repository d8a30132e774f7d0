package flipboard.service;

import flipboard.app.StringRes;
import flipboard.gui.IconToast;

/**
 * Shows the "new stories" toast using the service's shared toast.
 */
final class ToastRunnable implements Runnable {
    final FlipboardService service;

    ToastRunnable(FlipboardService flipboardManager) {
        this.service = flipboardManager;
    }

    @Override
    public final void run() {
        final IconToast toast = this.service.getToast();
        toast.setText(StringRes.toast_new_stories);
        toast.show();
    }
}
