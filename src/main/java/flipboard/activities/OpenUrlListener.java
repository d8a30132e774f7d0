/*
 * Neutral button of the sections prompt from LoadOrPromptRunnable. It opens DetailActivity on the
 * configured alternate URL with the wide viewport flag set.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.content.Intent;

final class OpenUrlListener implements DialogInterface.OnClickListener {
    final LoadOrPromptRunnable parent;
    final String url;

    OpenUrlListener(LoadOrPromptRunnable parent, String url) {
        this.parent = parent;
        this.url = url;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The URL is resolved through the service at click time, not when the button was built.
        parent.request.clickListener.activity.startActivity(new Intent(parent.request.clickListener.activity,
                DetailActivity.class)
                 .putExtra("detail_open_url", parent.manager.resolveString(url))
                 .putExtra("use_wide_viewport", true));
    }
}
