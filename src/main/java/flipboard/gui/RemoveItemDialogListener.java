/*
 * Logs out the service named by key through FlipboardService, then dismisses the dialog through
 * the hosting FlipboardActivity. The which argument is ignored, so any button wired to this
 * listener logs out.
 */
package flipboard.gui;

import android.content.DialogInterface;

import flipboard.activities.FlipboardActivity;
import flipboard.service.FlipboardService;

final class RemoveItemDialogListener implements DialogInterface.OnClickListener
{
    final ContentDrawerView drawerView;
    final String        key;

    RemoveItemDialogListener(ContentDrawerView drawerView, String key) {
        super();
        this.drawerView = drawerView;
        this.key = key;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FlipboardService.instance.logoutService(key);
        ((FlipboardActivity)drawerView.getContext()).dismissDialogSafely(dialog);
    }
}
