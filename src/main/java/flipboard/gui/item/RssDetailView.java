/*
 * Full-screen view that renders an RSS item in a web view from a downloaded HTML template. The
 * constructor sets up the web view and spinner, then takes one of three branches. Offline, it only
 * warns. With no template configured, it hands the article URL to another app or to a detail
 * activity. Otherwise it starts the template download, whose callback calls buildHtml and loads
 * the page. buildHtml fills the template's brace placeholders and injects font-face rules before
 * the closing head tag.
 */
package flipboard.gui.item;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;

import flipboard.activities.DetailActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLWebView;
import flipboard.gui.IconToast;
import flipboard.tracking.DownloadCache;
import flipboard.tracking.HttpNetworkClient;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardService;
import flipboard.util.AndroidUtil;
import flipboard.util.Logger2;
import flipboard.util.MathUtil;
import flipboard.util.MimeTypes;

import java.util.Locale;

public final class RssDetailView
  extends InflateableDetailView
{
  public static Logger2 rssLog = Logger2.create("rssdetail");
  protected InflateableDetailView$DetailActionBar actionBar;
  View loadingView;
  /**
   * Holds the raw template until buildHtml runs, then the finished page that RssHtmlInjector
   * loads.
   */
  String html;
  FLWebView webView;
  
  public RssDetailView(Context context, FeedItem item)
  {
    super(context, item);
    inflateLayout();
    this.webView = ((FLWebView)findViewById(R.id.webview));
    this.webView.setScrollBarStyle(0);
    this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    this.loadingView = findViewById(R.id.webview_progress);
    this.loadingView.startAnimation(AnimationUtils.loadAnimation(getContext(), 17432576));
    this.loadingView.setVisibility(0);
    this.webView.setWebViewClient(new ItemWebViewClient(this, getContext()));
    if (!HttpNetworkClient.instance.isAvailable())
    {
      IconToast.showWarning((FlipboardActivity)getContext(), getContext().getResources().getString(R.string.no_network_connection_cant_open_webpage));
      // Hidden only if still showing, since no template load follows in this branch.
      if ((this.loadingView != null) && (this.loadingView.getVisibility() == 0)) {
        this.loadingView.setVisibility(8);
      }
    }
    else if (FlipboardService.instance.getAppConfig().feedTemplateHTMLURLString == null)
    {
      // No RSS template configured: open the article URL directly.
      Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(item.domainUrl.toString()));
      // When no app resolves the view intent, the in-app DetailActivity opens instead, with the
      // URL as an extra.
      if (AndroidUtil.isIntentResolvable(context, intent))
      {
        getContext().startActivity(intent);
      }
      else
      {
        getContext().startActivity(new Intent(getContext(), DetailActivity.class).putExtra("detail_open_url", item.domainUrl.toString()));
      }
    }
    else
    {
      // A saved override_rss_html setting takes precedence over the template URL from the app
      // config.
      String htmlUrl = context.getSharedPreferences("flipboard_settings", 0).getString("override_rss_html", FlipboardService.instance.getAppConfig().feedTemplateHTMLURLString.toString());
      FlipboardService.instance.getNetworkMonitor().get(htmlUrl).addObserver(new RssDetailLoadCallback(this));
    }
  }
  
  final void buildHtml()
  {
    // The CSS URL also honours a saved override, then goes through DownloadCache.resolveUrl before
    // being inserted.
    String cssUrl = getContext().getSharedPreferences("flipboard_settings", 0).getString("override_rss_css", FlipboardService.instance.getAppConfig().feedTemplateCSSURLString.toString());
    FlipboardService.instance.getNetworkMonitor();
    String localCssUrl = DownloadCache.resolveUrl(cssUrl);
    // e.g. path/#top becomes path/%23top; a null item URL becomes an empty string.
    String sourceUrl = (this.item.domainUrl != null ? this.item.domainUrl.toString() : "").replaceAll("/#", "/%23");
    StringBuilder builder = new StringBuilder(this.html);
    replacePlaceholder(builder, "cssURL", localCssUrl);
    replacePlaceholder(builder, "language", Locale.getDefault().getLanguage());
    replacePlaceholder(builder, "isFullscreen", "fullscreen");
    replacePlaceholder(builder, "fontSize", "");
    // Item text fields are HTML-escaped and become empty strings when null; the text placeholder
    // below gets the host value unescaped.
    replacePlaceholder(builder, "custom", this.item.sectionName != null ? MimeTypes.escapeHtml(this.item.sectionName.toString()) : "");
    replacePlaceholder(builder, "title", this.item.attributionText != null ? MimeTypes.escapeHtml(this.item.attributionText) : "");
    replacePlaceholder(builder, "feedTitle", this.item.bannerText != null ? MimeTypes.escapeHtml(this.item.bannerText) : "");
    // createdTime is multiplied by 1000, treating it as seconds turned into milliseconds.
    replacePlaceholder(builder, "date", MimeTypes.escapeHtml(String.valueOf(MathUtil.formatDate(getContext(), this.item.createdTime * 1000L))));
    replacePlaceholder(builder, "sourceURL", MimeTypes.escapeHtml(sourceUrl));
    replacePlaceholder(builder, "author", this.item.customLabel != null ? MimeTypes.escapeHtml(this.item.customLabel) : "");
    replacePlaceholder(builder, "text", this.item.host.toString());
    StringBuilder fontFaces = new StringBuilder("<style type=\"text/css\">");
    fontFaces.append("@font-face{font-family: HelveticaNeueLTW1G-MdCn; src: url(file:///android_asset/fonts/HelveticaNeueLTW1G-MdCn.otf)}");
    fontFaces.append("@font-face{font-family: HelveticaNeueLTW1G-LtCn; src: url(file:///android_asset/fonts/HelveticaNeueLTW1G-LtCn.otf)}");
    fontFaces.append("@font-face{font-family: HelveticaNeueLTW1G-Cn; src: url(file:///android_asset/fonts/HelveticaNeueLTW1G-Cn.otf)}");
    fontFaces.append("@font-face{font-family: HelveticaNeueLTW1G-BdCn; src: url(file:///android_asset/fonts/HelveticaNeueLTW1G-BdCn.otf)}");
    // The closing head tag is appended back because the replacement below overwrites the original
    // one.
    fontFaces.append("</style>").append("</head>");
    int i = builder.indexOf("</head>");
    if (i < 0)
    {
      // Without a closing head tag, the page keeps no font rules.
      Logger2.main.warning("[rss] </head> not found, can't inject font faces");
    }
    else
    {
      builder.replace(i, "</head>".length() + i, fontFaces.toString());
    }
    this.html = builder.toString();
  }
  
  /**
   * Replaces every {key} with value, resuming each search just past the inserted text so a value
   * containing the placeholder is not replaced again. E.g. a{t}b{t} with value X: match at 1 gives
   * aXb{t}, search resumes at 2, match at 3 gives aXbX.
   */
  private static void replacePlaceholder(StringBuilder builder, String key, String value)
  {
    String placeholder = '{' + key + '}';
    int i = builder.indexOf(placeholder);
    if (i < 0)
    {
      Logger2 log = rssLog;
      Object[] args = { key, builder };
    }
    while (i >= 0)
    {
      builder.replace(i, placeholder.length() + i, value);
      i = builder.indexOf(placeholder, value.length() + i);
    }
  }
  
  @Override
  protected final int getLayoutId()
  {
    return R.layout.detail_rss;
  }
  
  @Override
  protected final void onInflated()
  {
    super.onInflated();
    this.actionBar = ((InflateableDetailView$DetailActionBar)findViewById(R.id.action_bar));
    this.actionBar.setSplitBar(true, false);
    this.actionBar.setHomeButton(true, false);
  }
}
