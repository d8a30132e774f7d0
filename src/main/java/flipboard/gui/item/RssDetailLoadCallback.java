/*
 * Observes the download of the RSS page template. When the download is ready, it stores the text
 * in the detail view, fills the placeholders, picks a base URL and posts an RssHtmlInjector to the
 * main thread. A missing body shows a warning and closes the activity. Failed or not-found
 * downloads only stop observing, and any other state leaves the observer registered.
 */
package flipboard.gui.item;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.IconToast;
import flipboard.tracking.CacheJob;
import flipboard.tracking.Download;
import flipboard.tracking.FetchResult;
import flipboard.tracking.ImageObserver;
import flipboard.service.FlipboardService;

import java.io.IOException;

final class RssDetailLoadCallback
  extends ImageObserver
{
  final RssDetailView detail;
  
  RssDetailLoadCallback(RssDetailView detail)
  {
    super(100);
    this.detail = detail;
  }
  
  @Override
  public final void onEvent(Object source, Object state, Object result)
  {
    CacheJob callback = (CacheJob)source;
    FetchResult fetchResult = (FetchResult)state;
    Download download = (Download)result;
    // Every path through the Ready branch, including the early return and an IOException, reaches
    // the finally block and unregisters this observer.
    if (fetchResult.equals(FetchResult.Ready)) {
      try
      {
        if ((download == null) || (download.getData() == null))
        {
          IconToast.showWarning((FlipboardActivity)this.detail.getContext(), this.detail.getContext().getResources().getString(R.string.rss_load_error));
          ((FlipboardActivity)this.detail.getContext()).finish();
          return;
        }
        // The bytes are decoded with the platform default charset.
        this.detail.html = new String(download.getData());
        this.detail.buildHtml();
        String headerUrl = this.detail.item.headerText != null ? this.detail.item.headerText.toString() : null;
        // No base URL when the header URL is the article URL itself.
        String baseUrl = (this.detail.item.headerText == null) || (!this.detail.item.headerText.equals(this.detail.item.domainUrl)) ? headerUrl : null;
        // A javascript: URL that sets a page flag; the injector loads it before the HTML.
        StringBuilder builder = new StringBuilder("javascript:");
        builder.append("window.flipboardShowImageEnabled = true;");
        FlipboardService.instance.runOnMainThread(new RssHtmlInjector(this, builder, baseUrl));
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      finally
      {
        callback.removeObserver(this);
      }
    }
    else if ((fetchResult.equals(FetchResult.Failed)) || (fetchResult.equals(FetchResult.NotFound)))
    {
      callback.removeObserver(this);
    }
  }
}
