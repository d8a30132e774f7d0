/*
 * Intercepts URLs loaded in the ad web view and sends each recognized prefix to the owning
 * AdManager. These cover local-storage updates and saves, JSONP fetches, slot choices, reloads and
 * cached-metadata notices. Saving storage and parsing section slots are posted to the main
 * handler; the other actions run on the calling thread. Every URL the superclass does not handle
 * is consumed, including ones that match no prefix.
 */
package flipboard.service;

import android.content.Context;
import android.webkit.WebView;

import flipboard.util.FlipWebViewClient;
import flipboard.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/** Handles the commands that the FLAdManager javascript sends through urls. */
@SuppressWarnings("unused")
public final class AdWebViewClient extends FlipWebViewClient {
	final AdManager owner;
	Logger log = AdManager.log;

	public AdWebViewClient(AdManager owner, Context context) {
		super(context, false);
		this.owner = owner;
	}
	
	@Override protected final boolean handleUrl(String url, WebView webView) throws UnsupportedEncodingException {
		// The superclass gets the first chance at every URL; anything it handles skips the
		// prefixes below.
		if (super.handleUrl(url, webView)) return true;
		
		if (url.startsWith("update-localstorage")) {
			AdManager.scheduleLocalStorageRequest(owner);
		} else if (url.startsWith("save-localstorage?localstorage=")) {
			owner.app.postToMainHandler(new SaveLocalStorageRunnable(this, url));
		} else if (url.startsWith("//log?msg=")) {
			// the console message is decoded but not shown
			URLDecoder.decode(url.substring(10), "UTF-8");
		} else if (url.startsWith("//request-jsonp?url=")) {
			// 20 is the length of "//request-jsonp?url=", so the rest is the encoded target URL.
			String jsonpURL = URLDecoder.decode(url.substring(20), "UTF-8");
			owner.fetchAds(jsonpURL);
		} else if (url.startsWith("//ad-section-slots-chosen?adSlots=")) {
			// Parsing happens later on the main thread, in ParseAdSlotsRunnable.
			owner.app.postToMainHandler(new ParseAdSlotsRunnable(this, url));
		} else if (url.startsWith("//ad-slots-chosen?adSlots=")) {
			// 26 is the length of "//ad-slots-chosen?adSlots=". The JSON runs up to "&callback=",
			// and its 10 characters are skipped to reach the method name. For example,
			// "//ad-slots-chosen?adSlots=[1]&callback=cb" gives the JSON "[1]" and the method
			// "cb". The JSON is not URL-decoded here.
			int f = url.indexOf("&callback=", 26);
			String json = f >= 0 ? url.substring(26, f) : url.substring(26);
			
			if (f >= 0) {
				owner.listeners.notifyListeners(JsMethodEvent.METHOD_RESULT_RECEIVED, 
						new String[] { url.substring(f+10), json });
			} else {
				Logger.LOG.error("ad-slots-chosen in FLAdManager but no method for callback - %s", url);
			}
		} else if (url.startsWith("reload-section-ads")) {
			owner.reloadAds();
		} else if (url.startsWith("using-cached-metadata")) {
			AdManager.markLoaded(owner);
		}
		// Returning true for unmatched URLs too keeps the web view from loading them.
		return true;
	}
}
