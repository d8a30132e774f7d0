/*
 * Positive-button handler that opens the Google Reader service settings screen for the current
 * session.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.DialogListenerAdapter;
import flipboard.service.Account;

final class GoogleReaderSettingsListener extends DialogListenerAdapter {
    final SectionActivity activity;

    GoogleReaderSettingsListener(SectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialog) {
        // The account is whatever the session returns for googlereader, and it is passed to the
        // settings screen as is.
        Account account = activity.service.getSession().getAccountByService("googlereader");
        SettingsActivity.startServiceSettings(activity, "Google Reader", "googlereader", account);
    }
}
