/*
 * Listener that is told a web view's x and y values as it scrolls.
 */
package flipboard.gui;

public interface ScrollListener {
    void onScroll(FLWebView webView, float x, float y);
}
