package flipboard.gui.item;

/**
 * Hides the owner's loading view; hideLoading posts it to the UI thread when called from another
 * thread.
 */
final class HideLoadingRunnable implements Runnable {
    final FlipMagView owner;

    HideLoadingRunnable(FlipMagView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.loadingView.setVisibility(8);
    }
}
