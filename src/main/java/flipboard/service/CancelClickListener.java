/*
 * Dialog click handler that dismisses the service's progress indicator, whichever button was
 * pressed.
 */
package flipboard.service;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final FlipboardService service;

    CancelClickListener(FlipboardService flipboardManager) {
        this.service = flipboardManager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.service.dismissProgress();
    }
}
