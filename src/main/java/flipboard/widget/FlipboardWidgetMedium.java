/*
 * Medium widget provider: it supplies the medium card and empty-card layouts and picks the light
 * theme with a headline, the opposite choice from the small widget.
 */
package flipboard.widget;

import android.content.Context;
import android.widget.RemoteViews;

import flipboard.app.R;

public class FlipboardWidgetMedium extends FlipboardWidget {

    @Override
    final RemoteViews buildViews(Context context) {
        return new RemoteViews(context.getPackageName(), R.layout.widget_card_medium);
    }

    @Override
    final RemoteViews buildEmptyViews(Context context) {
        return new RemoteViews(context.getPackageName(), R.layout.widget_card_medium_empty);
    }

    @Override
    final boolean usesDarkTheme() {
        return false;
    }

    @Override
    final boolean showsHeadline() {
        return true;
    }
}
