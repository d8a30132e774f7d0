/*
 * Decides how a login proceeds. When the session holds exactly one section, it starts
 * loginWithOptions at once, stores the returned request in requestRef and shows the activity's
 * dialog. Otherwise it first asks with an alert. The alert's continue button, a
 * ConfirmLoadListener, does the same steps. An extra button opens the app config's alternate URL
 * when one is set.
 */
package flipboard.activities;

import android.app.AlertDialog;

import flipboard.app.R;
import flipboard.gui.dialog.CustomDialogBuilder;
import flipboard.service.FlipboardService;

final class LoadOrPromptRunnable implements Runnable {
    final LoginResultListener2 request;
    final FlipboardService manager;
    
    LoadOrPromptRunnable(
            LoginResultListener2 request,
            FlipboardService manager) {
        super();
        this.request = request;
        this.manager = manager;
    }

    @Override
    public final void run() {
        // Exactly one section goes straight to login. Zero or several sections show the prompt
        // instead.
        if (manager.getSession().sections.size() == 1) {
            request.requestRef.set(manager.loginWithOptions(request.email, request.password,
                    true, request.clickListener.activity.observer));
            request.clickListener.activity.showDialogSafely(request.clickListener.dialog);
        }
        else {
            AlertDialog.Builder builder = new CustomDialogBuilder(request.clickListener.activity)
                .setTitle(request.clickListener.activity.getString(R.string.login_sections_prompt_title))
                .setMessage(request.clickListener.activity.getString(R.string.login_sections_prompt_message));
            builder.setPositiveButton(R.string.login_sections_prompt_continue,
                    new ConfirmLoadListener(this));

            // offer the alternate sign-in page when the config provides one
            String altUrl = manager.getAppConfig().inStoreLightboxURL;
            // When the config has no URL, the alert keeps only its continue button.
            if (altUrl != null) {
                builder.setNeutralButton(R.string.login_sections_prompt_alternate,
                        new OpenUrlListener(this, altUrl));
            }
            request.clickListener.activity.showAlert(builder);
        }
    }
}
