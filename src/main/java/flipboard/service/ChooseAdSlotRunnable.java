/*
 * Picks the ad slot that best fits the manager's width and height. It signals a reload when the
 * chosen index differs from the last slot id, and reports when no slot fits. It then marks the
 * page ready under owner.lock, waking any waiting threads, and starts the load thread.
 */
package flipboard.service;

import android.content.Context;

import flipboard.tracking.UsageEvent;
import flipboard.util.StringUtil;

final class ChooseAdSlotRunnable implements Runnable {
	final AdManager owner;
	final Context context;
	ChooseAdSlotRunnable(AdManager owner, Context context) {
		this.owner = owner; this.context = context;
	}
	@Override
	public final void run() {
		float minCost = Float.MAX_VALUE;

		for (AdSlot slot : owner.adSlots) {
			if (slot.fit(owner.width, owner.height)) {
				// the offset weighs four times as much as the scale
				float cost = slot.getOffset() * 4.0f + slot.getScale();
				if (cost < minCost) {
					owner.adSlot = slot;
					minCost = cost;
				}
			}
		}


		// if the slot index has changed, fire reload
		if (owner.lastAdSlotId != 0 && owner.adSlot != null) {
			if (owner.lastAdSlotId != owner.adSlot.index) {
				owner.notifyListeners(AdEvent.RELOAD_SECTION_ADS, null);
			}
		}

		if (owner.adSlot == null) {
			UsageEvent usageEvent = new UsageEvent("event");
			usageEvent.put("id", "Ads Unsupported");
			usageEvent.put("screen_height", owner.height);
			usageEvent.put("screen_width", owner.width);
			usageEvent.put("aspect_ratio", StringUtil.format("%.2f", (float) owner.height/owner.width));
			usageEvent.enqueue();
			owner.notifyListeners(AdEvent.ADS_NOT_SUPPORTED, null);
		}
		
		// Notify that ads are loaded.
		synchronized (owner.lock) {
			AdManager.markPageReady(owner);
			owner.lock.notifyAll();
		}

		AdManager.startLoadThread(owner, context);
	}
}
