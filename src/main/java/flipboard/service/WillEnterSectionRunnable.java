/*
 * Tells the ad script that a section is about to be entered. It loads a javascript: URL that calls
 * willEnterSection with the section id, the service, the literal 'aphone' and the meta title.
 */
package flipboard.service;

import flipboard.util.StringUtil;

import org.json.JSONObject;

final class WillEnterSectionRunnable implements Runnable {
	final AdManager owner;
	final Section section;
	WillEnterSectionRunnable(AdManager owner, Section section) {
		this.owner = owner; this.section = section;
	}
	@Override
	public final void run() {
		// Requires owner.webView to be non-null when the runnable runs.
		owner.webView.loadUrl(StringUtil.format(
			"javascript:FLDefaultAdManager.willEnterSection(%s, %s, '%s', %s);",
			jsString(section.getSectionId()),
			jsString(section.getService()),
			"aphone",
			jsString(section.getMetaTitle()))
		);
	}

	/** Quotes a value as a javascript string literal for use in a javascript: url. */
	private static String jsString(Object value) {
		// String.valueOf turns a null into the quoted text "null", not a JavaScript null.
		return JSONObject.quote(String.valueOf(value)).replace("%", "\\u0025");
	}
}
