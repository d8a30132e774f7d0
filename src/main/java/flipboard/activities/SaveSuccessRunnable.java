/*
 * Main-thread step that shows an overlay with the savedTo string, formatted with the save
 * callback's title.
 */
package flipboard.activities;

import flipboard.app.R;
import flipboard.util.StringUtil;

final class SaveSuccessRunnable implements Runnable {
    final SaveItemCallback parent;

    SaveSuccessRunnable(SaveItemCallback saveItemCallback) {
        this.parent = saveItemCallback;
    }

    @Override
    public final void run() {
        this.parent.activity.getOverlayManager().showWithIcon(0, StringUtil.format(this.parent.activity.getString(R.string.savedTo), this.parent.title));
    }
}
