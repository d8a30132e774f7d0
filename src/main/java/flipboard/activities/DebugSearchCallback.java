/*
 * Receives the outcome of the debug menu's test search through three calls: a result, an error, or
 * completion. onError writes a warning with the throwable to the activity log. The result and
 * completion calls only read the activity logger.
 */
package flipboard.activities;

import flipboard.model.PhotoItem;
import flipboard.service.SearchListener;
import flipboard.util.Logger2;

final class DebugSearchCallback implements SearchListener {
    final DebugMenuClickListener menuListener;

    DebugSearchCallback(DebugMenuClickListener debugMenuClickListener) {
        this.menuListener = debugMenuClickListener;
    }

    @Override
    public final void onResult(PhotoItem photoItem) {
        Logger2 log = FlipboardActivity.activityLog;
        Object[] args = new Object[]{photoItem};
    }

    @Override
    public final void onError(Throwable th) {
        FlipboardActivity.activityLog.warn("Unexpected exception: %E", th);
    }

    @Override
    public final void onComplete() {
        Logger2 log = FlipboardActivity.activityLog;
    }
}
