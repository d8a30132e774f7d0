package flipboard.activities;

import android.app.Activity;

import flipboard.gui.dialog.DialogListenerAdapter;

/**
 * Dialog listener that finishes the dialog's activity once the dialog is dismissed.
 */
final class ServiceLoginCloseCallback extends DialogListenerAdapter {

    /**
     * The login activity that created this listener.
     */
    final ServiceLoginActivity activity;

    /**
     * Creates a new instance of the listener.
     *
     * @param activity the login activity that created this listener
     */
    ServiceLoginCloseCallback(ServiceLoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Closes the activity once the dialog has been dismissed.
     *
     * @param dialog the dialog that was dismissed
     */
    @Override
    public final void onDialogDismissed(android.support.v4.app.DialogFragment dialog) {
        // Keep the superclass call first so the adapter's dismissal handling runs before the
        // activity is closed.
        super.onDialogDismissed(dialog);

        // Ask the dialog for its activity rather than using the stored field, because the dialog
        // may have been re-created; a null here means the dialog is no longer attached, so there
        // is nothing to finish.
        Activity context = dialog.k();
        if (context != null) {
            context.finish();
        }
    }
}
