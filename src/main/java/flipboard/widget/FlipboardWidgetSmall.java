/*
 * Small widget provider: it supplies the small card and empty-card layouts and picks the dark
 * theme without a headline, the opposite choice from the medium widget.
 */
package flipboard.widget;

import android.content.Context;
import android.widget.RemoteViews;

import flipboard.app.R;

public class FlipboardWidgetSmall extends FlipboardWidget {

    @Override
    final RemoteViews buildViews(Context context) {
        return new RemoteViews(context.getPackageName(), R.layout.widget_card_small);
    }

    @Override
    final RemoteViews buildEmptyViews(Context context) {
        return new RemoteViews(context.getPackageName(), R.layout.widget_card_small_empty);
    }

    @Override
    final boolean usesDarkTheme() {
        return true;
    }

    @Override
    final boolean showsHeadline() {
        return false;
    }
}
