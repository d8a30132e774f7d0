/*
 * Learn-more button handler for the login failure dialog. It resolves the help URL through the
 * service and opens it in DetailActivity with the wide viewport turned off.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.content.Intent;

final class OpenDetailClickListener implements DialogInterface.OnClickListener {
    final LoginFailureDialogTask task;
    final String url;

    OpenDetailClickListener(LoginFailureDialogTask loginFailureDialogTask, String str) {
        this.task = loginFailureDialogTask;
        this.url = str;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The URL is resolved when the button is clicked, not when the dialog was built.
        this.task.listener.clickListener.activity.startActivity(new Intent(this.task.listener.clickListener.activity, DetailActivity.class).putExtra("detail_open_url", this.task.service.resolveString(this.url)).putExtra("use_wide_viewport", false));
    }
}
