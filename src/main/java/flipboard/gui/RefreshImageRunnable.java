/*
 * Runnable that makes its FLImageView update the busy indicator when it runs.
 */
package flipboard.gui;

final class RefreshImageRunnable implements Runnable {
    final FLImageView view;
    
    RefreshImageRunnable(FLImageView fLImageView) {
        view = fLImageView;
    }
    
    public final void run() {
        view.updateBusyIndicator();
    }
}
