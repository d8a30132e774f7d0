/*
 * Timer task that, when it runs, releases the primary and then the secondary bitmap reference held
 * for a widget, skipping either one that is null.
 */
package flipboard.widget;

import flipboard.tracking.BitmapRef;

import java.util.TimerTask;

final class WidgetFetchTask extends TimerTask {
    final FlipboardWidget widget;
    final BitmapRef secondaryFetch;
    final BitmapRef primaryFetch;

    WidgetFetchTask(FlipboardWidget widget,
                    BitmapRef primaryFetch, BitmapRef secondaryFetch) {
        this.widget = widget;
        this.primaryFetch = primaryFetch;
        this.secondaryFetch = secondaryFetch;
    }

    @Override
    public final void run() {
        if (primaryFetch != null) {
            primaryFetch.release();
        }
        if (secondaryFetch != null) {
            secondaryFetch.release();
        }
    }
}
