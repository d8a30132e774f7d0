/*
 * "More info" handler of the first-run notice dialog. It resolves the help link through the
 * service and opens it with ACTION_VIEW from the first-run activity.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenNoticeLinkListener implements DialogInterface.OnClickListener {
    final ShowNoticeDialogRunnable parent;
    final String url;

    OpenNoticeLinkListener(ShowNoticeDialogRunnable showNoticeDialogRunnable, String str) {
        this.parent = showNoticeDialogRunnable;
        this.url = str;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.parent.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.parent.activity.service.resolveString(this.url))));
    }
}
