/*
 * Learn-more button handler for the notice dialog. It resolves the help URL through the service
 * when clicked and opens it with a system VIEW intent instead of an in-app screen.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenUrlClickListener implements DialogInterface.OnClickListener {
    final ShowDetailsDialogTask task;
    final String url;

    OpenUrlClickListener(ShowDetailsDialogTask showDetailsDialogTask, String str) {
        this.task = showDetailsDialogTask;
        this.url = str;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.task.observer.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.task.observer.activity.service.resolveString(this.url))));
    }
}
