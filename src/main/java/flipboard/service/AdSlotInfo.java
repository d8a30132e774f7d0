/*
 * Holds one parsed ad slot entry: its link, its on-screen bounds, the raw JSON entry, and a
 * download tracker that AdSlot.parse fills in. getPage and getLink read the raw JSON again rather
 * than the fields. They return -1 or null when the key is missing or holds the wrong type, and log
 * any JSONException.
 */
package flipboard.service;

import android.graphics.RectF;

import flipboard.tracking.CacheJob;
import flipboard.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/** A struct-style class holding a parsed ad slot entry with its link and bounds */
public final class AdSlotInfo {
	public String link;
	public RectF bounds;
	public JSONObject json;
	public CacheJob tracker;

	public AdSlotInfo(JSONObject jsonObject, String link, RectF rect) {
		this.json = jsonObject;
		this.link = link;
		this.bounds = rect;
	}

	public final int getPage() {
		int page = -1;
		try {
			if (json.has("page")) {
				page = json.getInt("page");
			}
		} catch (JSONException ex) {
			Logger.LOG.error(ex);
		}
		return page;
	}
	
	public final String getLink() {
		String link = null;
		try {
			if (json.has("link")) {
				link = json.getString("link");
			}
		} catch (JSONException ex) {
			Logger.LOG.error(ex);
		}
		return link;
	}

	
}
