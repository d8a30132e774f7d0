package flipboard.gui.item;

/**
 * Posted by applyPageSettings to the main thread. It runs the built settings script in the web
 * view, then loads the page URL and records it as currentUrl.
 */
final class PageScriptRunnable implements Runnable {
    final FlipMagView owner;
    final StringBuilder script;
    final String url;

    PageScriptRunnable(FlipMagView owner, StringBuilder message, String url) {
        this.owner = owner;
        this.script = message;
        this.url = url;
    }

    @Override
    public final void run() {
        this.owner.webView.loadUrl("javascript:" + this.script.toString());
        this.owner.webView.loadUrl(this.url);
        this.owner.currentUrl = this.url;
    }
}
