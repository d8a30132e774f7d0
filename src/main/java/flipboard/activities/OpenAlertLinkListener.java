/*
 * Neutral-button handler of the first-run alert: it resolves the stored link through the service
 * and opens it with an ACTION_VIEW intent from the first-run activity.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenAlertLinkListener implements DialogInterface.OnClickListener {
    final ShowAlertRunnable parent;
    final String url;

    OpenAlertLinkListener(ShowAlertRunnable showAlertRunnable, String str) {
        this.parent = showAlertRunnable;
        this.url = str;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The activity is reached through ShowAlertRunnable and then its FirstRunUpdateObserver;
        // if no app handles the URI, startActivity throws ActivityNotFoundException.
        this.parent.parent.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.parent.parent.activity.service.resolveString(this.url))));
    }
}
