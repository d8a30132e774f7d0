/*
 * Dialog cancel handler that dismisses the service's progress indicator when the dialog is
 * cancelled, for example by the back key.
 */
package flipboard.service;

import android.content.DialogInterface;

final class LoginCancelListener implements DialogInterface.OnCancelListener {
    final FlipboardService service;

    LoginCancelListener(FlipboardService flipboardManager) {
        this.service = flipboardManager;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.service.dismissProgress();
    }
}
