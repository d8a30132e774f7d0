/*
 * Main-thread task that removes the loading placeholder from its section; finishLoadingMore queues
 * it after clearing the loading flag.
 */
package flipboard.gui;

final class RemoveLoadingRunnable implements Runnable {
    final LoadingMoreView loadingView;

    RemoveLoadingRunnable(LoadingMoreView vin) {
        this.loadingView = vin;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.loadingView.section.removeLoadingView(this.loadingView);
    }
}
