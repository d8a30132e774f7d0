/*
 * Main-thread task run when the refresh dialog's state changes. A TRUE result shows the loading
 * placeholder, while any other result dismisses an open refresh dialog and clears the section's
 * reference to it.
 */
package flipboard.gui;

import android.content.DialogInterface;

import flipboard.activities.FlipboardActivity;

final class DialogDismissRunnable implements Runnable {
    final SectionView section;
    final Object dialogResult;

    DialogDismissRunnable(SectionView s, Object result) {
        this.section = s;
        this.dialogResult = result;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The placeholder is shown only when no refresh dialog is open or the section has no pages
        // yet, so an empty section still shows it behind the dialog.
        if (Boolean.TRUE.equals(dialogResult)) {
            if (section.refreshDialog == null || section.pages.size() == 0) {
                section.placeholder.showLoadingMore();
            }
        } else if (section.refreshDialog != null) {
            ((FlipboardActivity) section.getContext()).dismissDialogSafely((DialogInterface) section.refreshDialog);
            SectionView.clearRefreshDialog(section);
        }
    }
}
