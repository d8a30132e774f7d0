/*
 * Displays a MessageDialog when MessageDialog.show passes it to runOnMainThread, then adjusts the
 * window's vertical position. IllegalStateException and BadTokenException from these steps are
 * caught, and lastShownTime is updated in either case.
 */
package flipboard.gui.dialog;

import android.content.Context;
import android.view.WindowManager;

import flipboard.util.Logger;

final class ShowDialogRunnable implements Runnable {
    final MessageDialog owner;

    ShowDialogRunnable(MessageDialog messageDialog) {
        this.owner = messageDialog;
    }

    @Override
    public final void run() {
        try {
            owner.superShow();
            WindowManager.LayoutParams params = owner.getWindow().getAttributes();
            // With positionFixed the offset is yOffset. Otherwise, on a display 1920 pixels high,
            // y becomes -480; integer division truncates, so a height of 1001 gives -250.
            if (owner.positionFixed) {
                params.y = owner.yOffset;
            } else {
                // Shift the dialog up by a quarter of the screen height
                params.y = -((WindowManager) owner.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() / 4;
            }
            owner.getWindow().setAttributes(params);
        } catch (IllegalStateException e) {
            Logger logger = Logger.instance;
        } catch (WindowManager.BadTokenException e2) {
            Logger logger = Logger.instance;
        }
        owner.lastShownTime = System.currentTimeMillis();
    }
}
