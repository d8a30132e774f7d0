/*
 * Makes the listener's loading view visible; VideoItemLoadListener posts this runnable to the main
 * thread.
 */
package flipboard.gui.item;

import android.view.View;

final class ShowViewRunnable implements Runnable {
    final VideoItemLoadListener listener;

    ShowViewRunnable(VideoItemLoadListener parent) {
        listener = parent;
    }

    @Override
    public final void run() {
        listener.loadingView.setVisibility(View.VISIBLE);
    }
}
