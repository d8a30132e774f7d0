/*
 * Applies the widget refresh interval chosen in the dialog. It schedules the widget alarm, reports
 * the widget id back as a successful configuration, and closes the dialog.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import flipboard.widget.FlipboardWidgetManager;

final class WidgetRefreshClickListener implements DialogInterface.OnClickListener {
    final WidgetConfigActivity activity;
    final FlipboardWidgetManager widgetManager;

    WidgetRefreshClickListener(final WidgetConfigActivity activity, final FlipboardWidgetManager widgetManager) {
        this.activity = activity;
        this.widgetManager = widgetManager;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        long n2 = 0L;
        // The index of the clicked item picks the interval in milliseconds: 1 gives 3600000 (one
        // hour), 2 gives 43200000 (12 hours), and any other index keeps 0.
        switch (n) {
            case 1:
                n2 = 3600000L;
                break;
            case 2:
                n2 = 43200000L;
                break;
            default:
                break;
        }
        // The alarm is scheduled even when the interval is 0.
        this.widgetManager.scheduleAlarm(n2, true);
        final Bundle extras = this.activity.getIntent().getExtras();
        // Without extras no result is set, so the caller receives the activity's default result.
        if (extras != null) {
            // A missing "appWidgetId" extra is reported as widget id 0.
            final int int1 = extras.getInt("appWidgetId", 0);
            final Intent intent = new Intent();
            intent.putExtra("appWidgetId", int1);
            // -1 is Activity.RESULT_OK, which tells the host that configuring the widget
            // succeeded.
            this.activity.setResult(-1, intent);
        }
        this.activity.dismissDialogSafely(dialogInterface);
    }
}
