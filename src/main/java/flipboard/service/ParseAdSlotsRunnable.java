/*
 * Decodes the slot list carried in an ad-section-slots-chosen URL and parses each entry through
 * the manager's chosen AdSlot. It then notifies ADSLOTS_RECEIVED with the results. JSON and
 * decoding errors are logged, and nothing is sent.
 */
package flipboard.service;

import flipboard.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

final class ParseAdSlotsRunnable implements Runnable {
	final AdWebViewClient client;
	final String message;
	ParseAdSlotsRunnable(AdWebViewClient client, String message) {
		this.client = client; this.message = message;
	}
	@Override
	public final void run() {
		String json;

		try {
			// 34 is the length of "//ad-section-slots-chosen?adSlots=".
			json = message.substring(34);
			JSONArray objects = new JSONArray(URLDecoder.decode(json, "UTF-8"));
			List<AdSlotInfo> infos = new ArrayList<AdSlotInfo>();
			for (int i = 0; i < objects.length(); i++) {
				// Requires owner.adSlot to be set. Entries with page -1 or no link parse to null,
				// and these nulls are still added to the list.
				infos.add(client.owner.adSlot.parse(objects.getJSONObject(i)));
			}
			// An empty array sends no event; null entries count toward the size.
			if (infos.size() > 0)
				client.owner.notifyListeners(AdEvent.ADSLOTS_RECEIVED, infos);
		} catch (JSONException ex) {
			Logger.LOG.error(ex);
		} catch (UnsupportedEncodingException ex) {
			Logger.LOG.error(ex);
		}
	}
}
