/*
 * Main-thread task that attaches the loading placeholder if it is not already attached, then hides
 * its no-content message so only the loading state shows.
 */
package flipboard.gui;

final class LoadingHideRunnable implements Runnable {
    final LoadingMoreView loadingView;

    LoadingHideRunnable(LoadingMoreView vin) {
        this.loadingView = vin;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LoadingMoreView.addToSection(this.loadingView);
        this.loadingView.noContentView.setNoContentVisible(false);
    }
}
