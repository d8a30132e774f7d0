/*
 * Main-thread task that swaps every occurrence of a long URL for its short form in the text view
 * held by the shortening callback.
 */
package flipboard.activities;

final class ReplaceUrlRunnable implements Runnable {
    final ShortenCallback parent;
    final String oldUrl;
    final String newUrl;
    ReplaceUrlRunnable(ShortenCallback parent, String oldUrl, String newUrl) {
        this.parent = parent;
        this.oldUrl = oldUrl;
        this.newUrl = newUrl;
    }
    @Override public final void run() {
        parent.view.setText(String.valueOf(parent.view.getText()).replace(oldUrl, newUrl));
    }
}
