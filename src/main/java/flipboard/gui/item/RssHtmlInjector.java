/*
 * Runnable that loads the callback's javascript: URL into the detail web view, then the finished
 * page HTML with the given base URL, which may be null.
 */
package flipboard.gui.item;

final class RssHtmlInjector
  implements Runnable
{
  final StringBuilder builder;
  final String baseUrl;
  final RssDetailLoadCallback outer;
  
  RssHtmlInjector(RssDetailLoadCallback outer, StringBuilder builder, String baseUrl)
  {
    this.outer = outer;
    this.builder = builder;
    this.baseUrl = baseUrl;
  }
  
  @Override
  public final void run()
  {
    this.outer.detail.webView.loadUrl(this.builder.toString());
    this.outer.detail.webView.loadDataWithBaseURL(this.baseUrl, this.outer.detail.html, "text/html", "utf-8", null);
  }
}
