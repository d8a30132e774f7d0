/*
 * On failure, hides the loading row and sets the drawer's nextPageUrl back to this callback's
 * sectionName.
 */
package flipboard.gui;

final class ListFetchFailureRunnable implements Runnable {

    final ListFetchCallback parent;

    ListFetchFailureRunnable(ListFetchCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        parent.adapter.hideLoading();
        parent.drawerView.nextPageUrl = parent.sectionName;
    }
}
