/*
 * Cancel listener for a dialog over a section view. It dismisses the dialog through the hosting
 * activity, then calls SectionView.clearRefreshDialog and then runInBackground, in that order.
 */
package flipboard.gui;

import android.content.DialogInterface;

import flipboard.activities.FlipboardActivity;
import flipboard.util.Logger2;

final class SectionCancelListener implements DialogInterface.OnCancelListener {
    final SectionView sectionView;

    SectionCancelListener(SectionView sectionView) {
        this.sectionView = sectionView;
    }

    /**
     * The section view's context must be a FlipboardActivity, otherwise the cast in this method
     * throws.
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        Logger2 logger2 = SectionView.log;
        ((FlipboardActivity) this.sectionView.getContext()).dismissDialogSafely(dialog);
        SectionView.clearRefreshDialog(this.sectionView);
        this.sectionView.runInBackground();
        Logger2 logger22 = SectionView.log;
    }
}
