/*
 * Callback that receives the page count from an ItemsAddRunnable load. It clears the section's
 * no-new-items state, and if a refresh dialog was open it closes the dialog. It then either jumps
 * to the first page or tells the user nothing new arrived.
 */
package flipboard.gui;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.util.ObjectConsumer;

final class LoadResultListener implements ObjectConsumer {
    final SectionView section;

    LoadResultListener(SectionView s) {
        this.section = s;
    }

    @Override // flipboard.util.ObjectConsumer
    public final void accept(Object oData) {
        // The data must be an Integer; ItemsAddRunnable passes 0 for an empty batch or the number
        // of pages added.
        Integer itemCount = (Integer) oData;

        SectionView.clearNoNewItems(section);
        if (section.refreshDialog != null) {
            section.dismissRefreshDialog();
            // When the count equals the current index, the section goes back to its first page. A
            // count of zero instead shows a no-new-items toast, which needs the context to be a
            // FlipboardActivity.
            if (itemCount > 0) {
                if (section.currentIndex == itemCount) {
                    section.goToFirstPage();
                }
            } else {
                IconToast.showInfo((FlipboardActivity) section.context, section.context.getString(R.string.noNewItems));
            }
        }
    }
}
