/*
 * Receives the download result for one ads metadata URL. On success it feeds the downloaded text
 * into the ad script and marks the manager loaded. It unregisters from the CacheJob after a Ready,
 * Failed or NotFound result, so it acts at most once per job. Any other result leaves it
 * registered.
 */
package flipboard.service;

import flipboard.tracking.CacheJob;
import flipboard.tracking.Download;
import flipboard.tracking.FetchResult;
import flipboard.tracking.ImageObserver;
import flipboard.util.Logger;

import java.io.IOException;

import org.json.JSONObject;

final class AdsMetadataCallback extends ImageObserver {
	final AdManager owner;
	final String url;

	AdsMetadataCallback(AdManager owner, String url) {
		super(100);
		this.owner = owner;
		this.url = url;
	}

	@Override
	public final void onEvent(Object c, Object r, Object d) {
		CacheJob callback = (CacheJob) c;
		FetchResult result = (FetchResult) r;
		Download download = (Download) d;

		// a single successful result from the download
		if (result.equals(FetchResult.Ready)) {
			try {
				if (download != null && download.getData() != null) {
					// With no web view to receive the metadata, the manager is released instead of
					// being marked loaded.
					if (owner.webView == null) {
						owner.app.releaseAdManager();
					} else {
						owner.webView.loadUrl("javascript:FLDefaultAdManager.setAdsMetaDataInScript("
								+ jsString(new String(download.getData())) + ");");
						AdManager.markLoaded(owner);
					}
				} else {
					Logger.LOG.error("download failed for adsmetadata %s",
							url);
				}
			} catch (IOException ex) {
				AdManager.log.log(ex);
			} finally {
				// The finally block removes the observer even when the data is missing or reading
				// it throws.
				callback.removeObserver(this);
			}
		} else if (result.equals(FetchResult.Failed)
				|| result.equals(FetchResult.NotFound)) {
			callback.removeObserver(this);
		}
	}

	/** Quotes a value as a javascript string literal for use in a javascript: url. */
	private static String jsString(String value) {
		return JSONObject.quote(value).replace("%", "\\u0025");
	}
}
