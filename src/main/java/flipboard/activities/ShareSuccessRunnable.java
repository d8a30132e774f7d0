/*
 * Main-thread step after a successful share: it shows the article URL text as an overlay message,
 * then refreshes the item's social data.
 */
package flipboard.activities;

final class ShareSuccessRunnable implements Runnable {
    final ShareCallback parent;
    final String text;

    ShareSuccessRunnable(ShareCallback shareCallback, String str) {
        this.parent = shareCallback;
        this.text = str;
    }

    @Override
    public final void run() {
        this.parent.activity.getOverlayManager().showMessage(this.text.toString());
        this.parent.item.refreshSocial();
    }
}
