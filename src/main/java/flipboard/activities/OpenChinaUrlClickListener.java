/*
 * Dialog button handler for the China-region warning. It opens the stored download URL with a VIEW
 * intent, and the system chooses the app that handles it.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenChinaUrlClickListener implements DialogInterface.OnClickListener {
    final StartupCompatibilityCheck check;
    final String url;

    OpenChinaUrlClickListener(StartupCompatibilityCheck startupCompatibilityCheck, String str) {
        this.check = startupCompatibilityCheck;
        this.url = str;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // If no installed app can handle the parsed URI, startActivity throws
        // ActivityNotFoundException.
        this.check.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.url.toString())));
    }
}
