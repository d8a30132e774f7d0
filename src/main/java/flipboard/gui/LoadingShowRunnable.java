/*
 * Main-thread task that attaches the loading placeholder if needed, then shows its no-content
 * message only when no refresh dialog is open.
 */
package flipboard.gui;

final class LoadingShowRunnable implements Runnable {
    final LoadingMoreView loadingView;

    LoadingShowRunnable(LoadingMoreView vin) {
        this.loadingView = vin;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LoadingMoreView.addToSection(this.loadingView);
        // While a refresh dialog is up, the message stays hidden so it does not compete with the
        // dialog.
        if (this.loadingView.section.refreshDialog != null) {
            this.loadingView.noContentView.setNoContentVisible(false);
        } else {
            this.loadingView.noContentView.setNoContentVisible(true);
        }
    }
}
