/*
 * On every resume, shows a single-choice dialog for the widget's refresh rate, preselecting the
 * option that matches the current update interval. The result is set to cancelled first, and the
 * choice goes to WidgetRefreshClickListener with the widget manager.
 */
package flipboard.activities;

import android.app.AlertDialog;

import flipboard.app.R;
import flipboard.gui.dialog.CustomDialogBuilder;
import flipboard.widget.FlipboardWidgetManager;

/**
 * Activity used for configuring the widget.
 */
public class WidgetConfigActivity extends FlipboardActivity {
    @Override
    protected void onResume() {
        super.onResume();

        setResult(RESULT_CANCELED);

        FlipboardWidgetManager manager = FlipboardWidgetManager.getInstance(this);
        // determine the selected option
        long updatePeriod = manager.getUpdateInterval();
        int defaultOption = 0;
        // A negative interval maps to often (1) and zero maps to off (0). A positive interval
        // under two hours maps to often, and two hours or more maps to rarely (2). For example,
        // 3600000 ms, one hour, selects often.
        if (updatePeriod < 0) {
            defaultOption = 1;
        } else if (updatePeriod == 0) {
            defaultOption = 0;
        } else if (updatePeriod > 0 && updatePeriod < 2 * 3600000) {
            defaultOption = 1;
        } else {
            defaultOption = 2;
        }

        AlertDialog.Builder builder = new CustomDialogBuilder(this);
        builder.setTitle(getResources().getString(R.string.widget_refresh_title));
        builder.setSingleChoiceItems(new String[] {
                getResources().getString(R.string.widget_refresh_off),
                getResources().getString(R.string.widget_refresh_often),
                getResources().getString(R.string.widget_refresh_rarely) }, defaultOption,
                new WidgetRefreshClickListener(this, manager));
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new WidgetConfigDismissListener(this));
        showDialogSafely(dialog);
    }

}
