/*
 * Finishing WidgetConfigActivity when its dialog closes, however the dialog was closed.
 */
package flipboard.activities;

import android.content.DialogInterface;

final class WidgetConfigDismissListener implements DialogInterface.OnDismissListener {
    final WidgetConfigActivity activity;

    WidgetConfigDismissListener(final WidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        this.activity.finish();
    }
}
