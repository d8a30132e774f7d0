/*
 * Runnable that makes its FLImageView update its retry button when run.
 */
package flipboard.gui;

final class RetryImageRunnable implements Runnable {
    final FLImageView view;
    
    RetryImageRunnable(FLImageView fLImageView) {
        view = fLImageView;
    }
    
    public final void run() {
        view.updateRetryButton();
    }
}
