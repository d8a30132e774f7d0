package flipboard.activities;

import android.app.AlertDialog;

import flipboard.app.R;
import flipboard.gui.dialog.CustomDialogBuilder;
import flipboard.service.FlipboardService;

/**
 * Runs a login directly when the session holds exactly one section; otherwise it first asks the
 * user to confirm, optionally offering an alternate page.
 */
final class LoadOrPromptRunnable implements Runnable {
    final LoginResultListener request;
    final FlipboardService manager;
    
    LoadOrPromptRunnable(
            LoginResultListener request,
            FlipboardService manager) {
        super();
        this.request = request;
        this.manager = manager;
    }

    @Override
    public final void run() {
        // Exactly one section skips the prompt; zero or several sections both lead to the
        // confirmation dialog.
        if (manager.getSession().sections.size() == 1) {
            // The login handle is stored in dialogRef so the caller can reach it after this
            // runnable returns.
            request.dialogRef.set(manager.loginWithOptions(request.username, request.password,
                    true, request.parent.activity.loginCallback));
            request.parent.activity.showDialogSafely(request.parent.dialog);
        }
        else {
            AlertDialog.Builder builder = new CustomDialogBuilder(request.parent.activity)
                .setTitle(request.parent.activity.getString(R.string.login_sections_prompt_title))
                .setMessage(request.parent.activity.getString(R.string.login_sections_prompt_message));
            builder.setPositiveButton(R.string.login_sections_prompt_continue,
                    new ConfirmLoadListener(this));

            // offer the alternate sign-in page when the config provides one
            String altUrl = manager.getAppConfig().alternateUrl;
            // With no alternate URL in the config, the dialog shows only the continue button.
            if (altUrl != null) {
                builder.setNeutralButton(R.string.login_sections_prompt_alternate,
                        new OpenUrlListener(this, altUrl));
            }
            request.parent.activity.showAlert(builder);
        }
    }
}
