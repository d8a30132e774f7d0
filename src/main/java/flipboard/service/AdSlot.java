package flipboard.service;

import android.graphics.RectF;

import flipboard.tracking.DownloadCache;
import flipboard.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Represents a slot for ads in a webpage */
final class AdSlot {
	/** The index of this slot */
	public final int index;
	
	// the w,h of the ad in the web JS AdManager 
	private float width, height;

	/** Possible positioning of this slot given a logical display area */
	private float minScale, maxScale, aspect, scale, offset, maxOffset;
	private String linkKey, rectsKey;
	private boolean widthLimited;

	final AdManager owner;
	
	/**
	 * Starts with scale 1, a scale range of 0.5 to 2.0 and a maximum offset of 25 ad units.
	 */
	public AdSlot(AdManager owner, int index, float width, float height, String linkKey, String rectsKey) {
		this.owner = owner;
		this.scale = 1;
		this.index = index;
		this.width = width;
		this.height = height;
		this.aspect = height / width;
		this.maxOffset = 25;
		this.minScale = 0.5f;
		this.maxScale = 2.0f;
		this.linkKey = linkKey;
		this.rectsKey = rectsKey;
	}
	
	/**
	 * Fills the display along one axis and centres the overflow along the other; offset is half
	 * that overflow in unscaled ad units. Example: ad 300x250, display 600x400, scale 2, offset
	 * 0.5*(600-600)/2 = 0.
	 */
	public final boolean fit(float dw, float dh) {
		float daspect = dh / dw;
		
		// A display that is relatively taller than the ad fills its height, so the width
		// overflows.
		if (daspect >= this.aspect) {
			widthLimited = true;
			scale = dh / height;
			offset = 0.5f * (width * scale - dw) / scale;
		} else {
			widthLimited = false;
			scale = dw / width;
			offset = 0.5f * (height * scale - dh) / scale;
		}
			
		// Fit also stores scale, offset and widthLimited, which toRect uses later.
		if (scale > maxScale || scale < minScale)
			return false;
		if (offset > maxOffset)
			return false;
		return true;
	}
	
	public final float getScale() { return scale; }
	public final float getOffset() { return offset; }

	/**
	 * Returns an {@link AdSlotInfo} for the given slot entry, or null if the entry has no page or no link.
	 */
	public final AdSlotInfo parse(JSONObject object) throws JSONException {
		// getInt throws when "page" is absent; a page of -1 or a missing link gives null, and that
		// null is still added to the list by the caller.
		int page = object.getInt("page");
		if (page == -1) {
			return null;
		} else if (!object.has(linkKey)) {
			return null;
		}
		String link = object.getString(linkKey);
		JSONArray rect = object.getJSONArray(rectsKey).getJSONArray(0);

		AdSlotInfo info = new AdSlotInfo(object, link, toRect(rect));
		info.tracker = DownloadCache.instance.get(info.link);
		return info;
	}
	
	private RectF toRect(JSONArray array) {
		try {
			float
				x1 = array.getInt(0) * scale,
				y1 = array.getInt(1) * scale,
				x2 = x1 + array.getInt(2) * scale,
				y2 = y1 + array.getInt(3) * scale;
	
			// The offset is removed on the overflowing axis only.
			if (widthLimited) {
				x1 -= offset * scale;
				x2 -= offset * scale;
			}
			
			if (!widthLimited) {
				y1 -= offset * scale;
				y2 -= offset * scale;
			}
			
			return new RectF(x1, y1, x2, y2);
			
		} catch (JSONException ex) {
			Logger.LOG.error(ex);
		}
		// A malformed rect gives null bounds.
		return null;
	}
}
