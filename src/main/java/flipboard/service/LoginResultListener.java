/*
 * Handles the result of the service login screen started by LoginClickListener: it always
 * dismisses the progress indicator, and on success reconciles the user's sections with the newly
 * logged-in account. Afterwards it finishes every open SectionActivity.
 */
package flipboard.service;

import android.content.Intent;

import flipboard.activities.ActivityResultHandler;
import flipboard.activities.SectionActivity;
import flipboard.activities.SettingsActivity;

final class LoginResultListener implements ActivityResultHandler {
    final User accounts;
    final String serviceId;
    final Account previousAccount;
    final LoginClickListener clickListener;

    LoginResultListener(LoginClickListener loginClickListener, User userVar, String str, Account account) {
        this.clickListener = loginClickListener;
        this.accounts = userVar;
        this.serviceId = str;
        this.previousAccount = account;
    }

    @Override
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        assert requestCode == 200;
        this.clickListener.service.dismissProgress();
        // -1 is Activity.RESULT_OK; any other result only dismisses the progress indicator.
        if (resultCode == -1) {
            Account account = this.accounts.getAccountByService(this.serviceId);
            // If either account is missing or both have the same key, the sections are updated for
            // the current account, which may be null. A different key means another account logged
            // in, so the service's sections are removed.
            if (this.previousAccount == null || account == null || this.previousAccount.getKey().equals(account.getKey())) {
                this.accounts.updateSectionsForAccount(account);
            } else {
                this.accounts.removeSectionsForService(this.serviceId);
            }
            SettingsActivity.forEachInstance(SectionActivity.class, new FinishActivityCallback(this));
        }
    }
}
