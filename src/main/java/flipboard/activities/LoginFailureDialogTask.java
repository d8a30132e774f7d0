/*
 * Main-thread task that shows the login-failed alert with the given failure message and an OK
 * button. When the app config supplies an account help URL, it also adds a learn-more button that
 * opens that URL in the detail screen.
 */
package flipboard.activities;

import android.app.AlertDialog;

import flipboard.app.R;
import flipboard.gui.dialog.CustomDialogBuilder;
import flipboard.service.FlipboardService;

final class LoginFailureDialogTask implements Runnable {
    final LoginResultListener2 listener;
    final FlipboardService service;
    final String message;

    LoginFailureDialogTask(LoginResultListener2 loginResultListener2, FlipboardService flipboardService, String str) {
        this.listener = loginResultListener2;
        this.service = flipboardService;
        this.message = str;
    }

    @Override
    public final void run() {
        AlertDialog.Builder title = new CustomDialogBuilder(this.listener.clickListener.activity).setTitle(this.listener.clickListener.activity.getString(R.string.login_failed_title));
        // A null listener means OK simply closes the dialog.
        title.setPositiveButton(R.string.ok_button, null);
        String str2 = this.service.getAppConfig().accountHelpURLString;
        // Without a help URL the dialog offers only the OK button.
        if (str2 != null) {
            title.setNeutralButton(R.string.learn_more_button, new OpenDetailClickListener(this, str2));
        }
        title.setMessage(this.message);
        this.listener.clickListener.activity.showAlert(title);
    }
}
