package flipboard.activities;

import flipboard.gui.dialog.DialogListenerAdapter;

/**
 * Listener used to finish the account login activity and, if requested, to open the section of
 * the service first.
 */
final class ServiceLoginFinishCallback extends DialogListenerAdapter {

    /**
     * The activity that needs to be used to close or push other pages to the top.
     */
    final ServiceLoginActivity activity;

    /**
     * Creates a new instance of this listener.
     *
     * @param activity the activity that needs to be used to close or push other pages to the top
     */
    ServiceLoginFinishCallback(ServiceLoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Callback invoked when the dialog has been dismissed.
     *
     * @param dialog the dialog that was dismissed
     */
    @Override
    public final void onDialogDismissed(android.support.v4.app.DialogFragment dialog) {
        super.onDialogDismissed(dialog);
        // Only act while the activity is resumed; otherwise starting another activity or finishing
        // from a background state is skipped and the login page stays in place.
        if (activity.resumed) {
            if (activity.viewSectionAfterSuccess) {
                // The section page is launched before finish so it opens on top of the login flow
                // instead of after the activity is gone.
                activity.startActivity(activity.loginService.createOpenIntent(activity));
            }
            activity.finish();
        }
    }
}
