package flipboard.gui.item;

import android.graphics.Picture;
import android.webkit.WebView;

/**
 * When the web view draws a new picture while scrolled exactly to currentPage times canvasHeight,
 * the owner's busy indicator is cleared.
 */
final class NewPictureListener implements WebView.PictureListener {
    final FlipMagView owner;

    NewPictureListener(FlipMagView owner) {
        this.owner = owner;
    }

    @Override
    public final void onNewPicture(WebView view, Picture picture) {
        if (this.owner.webView.getScrollY() == this.owner.currentPage * this.owner.canvasHeight) {
            this.owner.busyIndicator.setBusy(false);
        }
    }
}
