package flipboard.widget;

import android.content.Context;
import android.widget.RemoteViews;

import flipboard.app.LayoutRes;

/**
 * Small card: dark theme without a headline.
 */
public class FlipboardWidgetSmall extends FlipboardWidget {

    @Override
    final RemoteViews buildViews(Context context) {
        return new RemoteViews(context.getPackageName(), LayoutRes.widget_card_small);
    }

    @Override
    final RemoteViews buildEmptyViews(Context context) {
        return new RemoteViews(context.getPackageName(), LayoutRes.widget_card_small_empty);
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
